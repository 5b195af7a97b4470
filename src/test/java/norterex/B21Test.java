package norterex;

import static norterex.B04GitTestSupport.open;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B21Test {
	@TempDir
	Path tmp;

	private static String git(Path dir, String... args) throws Exception {
		return B04GitTestSupport.git(dir, args);
	}

	private static String shortId(Path dir, String rev) throws Exception {
		return git(dir, "rev-parse", "--short=7", rev);
	}

	// main: base, main-change; topic: topic-change; both edit file.txt
	private Path conflicting() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(dir, "checkout", "-q", "-b", "topic");
		Files.writeString(dir.resolve("file.txt"), "topic");
		git(dir, "commit", "-q", "-am", "topic change");
		git(dir, "checkout", "-q", "main");
		Files.writeString(dir.resolve("file.txt"), "main");
		git(dir, "commit", "-q", "-am", "main change");
		return dir;
	}

	/**
	 * Passes only if the git helper throws IOException, which these tests use to detect a command
	 * stopped by a conflict.
	 */
	private static void failing(Path dir, String... args) throws Exception {
		try {
			git(dir, args);
		} catch (IOException expected) {
			return;
		}
		throw new AssertionError("git " + String.join(" ", args) + " should stop at a conflict");
	}

	@Test
	void graphSorterPutsTheChosenMergeParentFirst() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(dir, "checkout", "-q", "-b", "side");
		Files.writeString(dir.resolve("side.txt"), "side");
		git(dir, "add", "side.txt");
		git(dir, "commit", "-q", "-m", "side");
		git(dir, "checkout", "-q", "main");
		Files.writeString(dir.resolve("file.txt"), "main");
		git(dir, "commit", "-q", "-am", "main");
		// The merge commit's first parent is main's tip and its second is side's tip, giving four
		// commits: root, side, main and merge.
		git(dir, "merge", "-q", "--no-edit", "side");

		final String mainTip = git(dir, "rev-parse", "HEAD^1");
		final String sideTip = git(dir, "rev-parse", "side");
		final String root = git(dir, "rev-list", "--max-parents=0", "HEAD");
		for (SortOrder order : new SortOrder[]{SortOrder.primaryParentsFirst, SortOrder.mergeParentsFirst}) {
			final List<String> sorted = new ArrayList<>();
			for (Object node : GraphSorter.sort(topology(dir), new GraphSorter(order, RootOrder.downmost))) {
				sorted.add(((GraphNode) node).getCommitId().getHash());
			}
			assertEquals(4, sorted.size());
			assertEquals(git(dir, "rev-parse", "HEAD"), sorted.get(0));
			// primaryParentsFirst must place the merge's first parent right after it, and
			// mergeParentsFirst the merged-in side tip. The root is last either way.
			assertEquals(order == SortOrder.primaryParentsFirst ? mainTip : sideTip, sorted.get(1), order.toString());
			assertEquals(root, sorted.get(3));
		}
		// An empty topology sorts to an empty list.
		assertTrue(GraphSorter.sort(CommitTopology.build(Collections.emptyList(), new CommitIndexMap()),
				new GraphSorter(SortOrder.asIs, RootOrder.byTime)).isEmpty());
	}

	private static CommitTopology topology(Path dir) throws Exception {
		final List<String> hashes = new ArrayList<>();
		final Map<String, GraphNode> nodes = new HashMap<>();
		// Each row is a hash followed by its parent hashes, in topological order. A node's
		// position is its row index.
		final String[] rows = git(dir, "log", "--topo-order", "--format=%H %P").split("\n");
		for (String row : rows) {
			final String hash = row.split(" ")[0];
			final GraphNode node = new GraphNode(CacheIds.parse(hash));
			node.position = hashes.size();
			hashes.add(hash);
			nodes.put(hash, node);
		}
		final CommitIndexMap map = new CommitIndexMap();
		// The second pass links each node to its parents; these always have rows because the log
		// includes every ancestor of HEAD. Each row index is mapped to itself in the index map.
		for (String row : rows) {
			final String[] ids = row.split(" ");
			for (int i = 1; i < ids.length; i++) {
				nodes.get(ids[0]).linkParent(nodes.get(ids[i]));
			}
			map.put(hashes.indexOf(ids[0]), hashes.indexOf(ids[0]), true);
		}
		// The nodes are passed in HashMap iteration order, so the log order reaches the topology
		// only through the node positions.
		return CommitTopology.build(new ArrayList<>(nodes.values()), map);
	}

	@Test
	void todoListReaderReadsTheTodoOfAStoppedInteractiveRebase() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 4);
		final ProcessBuilder rebase = new ProcessBuilder("git", "-c", "user.name=Test", "-c", "user.email=test@example.com",
				"rebase", "-i", "HEAD~3").directory(dir.toFile()).redirectErrorStream(true);
		rebase.environment().put("GIT_SEQUENCE_EDITOR", "sed -i -e '1s/^pick/edit/'");
		final Process process = rebase.start();
		process.getInputStream().readAllBytes();
		assertEquals(0, process.waitFor());

		final Path todo = dir.resolve(".git/rebase-merge/git-rebase-todo");
		final List<CommitId> commits = new ArrayList<>();
		// parse returns null on success and appends each commit it reads, in file order.
		assertNull(new TodoListReader("#", open(dir), commits).parse(todo));
		assertEquals(List.of(git(dir, "rev-parse", "main~1"), git(dir, "rev-parse", "main")),
				List.of(commits.get(0).getHash(), commits.get(1).getHash()));

		Files.writeString(todo, "label onto\n", StandardCharsets.UTF_8);
		// The argument of "label" is looked up as a commit, so "onto" is reported as not found.
		assertEquals("Could not find commit onto in line label onto", new TodoListReader("#", open(dir), new ArrayList<>()).parse(todo));
		Files.writeString(todo, "; comment\nbreak\nfrobnicate abc\n", StandardCharsets.UTF_8);
		// The comment character is passed in, so "; comment" is skipped, "break" is accepted, and
		// the unknown command is reported with its line.
		assertEquals("Unknown command in line: frobnicate abc", new TodoListReader(";", open(dir), new ArrayList<>()).parse(todo));
	}

	@Test
	void resolveLabelsNameTheSidesOfMergeRebaseAndCherryPickConflicts() throws Exception {
		final Path dir = conflicting();
		final String mainId = shortId(dir, "main");
		final String topicId = shortId(dir, "topic");

		failing(dir, "merge", "topic");
		ResolveLabels labels = ResolveLabels.create(() -> false, open(dir));
		// In a merge, ours is the current branch and theirs is the merged branch, each with its
		// short id.
		assertEquals("main (\"ours\", " + mainId + ")", labels.getOursLabel(false));
		assertEquals("topic (\"theirs\", " + topicId + ")", labels.getTheirsLabel(false));
		git(dir, "merge", "--abort");

		failing(dir, "cherry-pick", "topic");
		labels = ResolveLabels.create(() -> false, open(dir));
		// For a cherry-pick, theirs is a generic label and ours has no id.
		assertEquals("main (\"ours\")", labels.getOursLabel(false));
		assertEquals("Theirs", labels.getTheirsLabel(false));
		git(dir, "cherry-pick", "--abort");

		git(dir, "checkout", "-q", "topic");
		failing(dir, "rebase", "main");
		labels = ResolveLabels.create(() -> false, open(dir));
		// While topic is rebased onto main, ours is the rebase target and theirs is the rebased
		// branch. A supplier that returns true swaps the two labels and isSwapped reports it.
		assertEquals("Rebase target (\"ours\", " + mainId + ")", labels.getOursLabel(false));
		assertEquals("Rebased branch 'topic' (\"theirs\", " + topicId + ")", labels.getTheirsLabel(false));
		assertFalse(labels.isSwapped());
		labels = ResolveLabels.create(() -> true, open(dir));
		assertTrue(labels.isSwapped());
		assertEquals("Rebased branch 'topic' (\"ours\", " + topicId + ")", labels.getOursLabel(false));
		assertEquals("Rebase target (\"theirs\", " + mainId + ")", labels.getTheirsLabel(false));
	}

	@Test
	void columnsDescribeStagedModifiedAndRenamedFiles() {
		final Entry staged = new Entry("a.txt", null, IndexState.MODIFIED, WorktreeState.MODIFIED, null);
		final Entry renamed = new Entry("new.txt", "old.txt", IndexState.ADDED, null, new RenameInfo("old.txt", null, 90, false));
		final Entry source = new Entry("old.txt", null, IndexState.REMOVED, WorktreeState.MISSING, new RenameInfo("old.txt", "new.txt", 90, true));

		final IndexStateColumn index = new IndexStateColumn();
		// An entry modified in both index and working tree is described as staged. The same
		// comparison gives opposite signs for ascending and descending order.
		assertEquals("Staged", index.getCellText(staged));
		assertEquals("Renamed", index.getCellText(renamed));
		assertEquals("Rename source", index.getCellText(source));
		assertTrue(index.compare(staged, renamed, true) < 0);
		assertTrue(index.compare(staged, renamed, false) > 0);

		final RenamedFromColumn from = new RenamedFromColumn();
		// Each side of a rename shows the other side's name with the similarity percentage. An
		// entry with no rename shows null.
		assertEquals("old.txt (90%)", from.getCellText(renamed));
		assertEquals("new.txt (90%)", from.getCellText(source));
		assertNull(from.getCellText(staged));

		final FileStateColumn name = (FileStateColumn) FileStateColumn.createNameColumn(new CommitCache());
		assertEquals("a.txt", name.getCellText(staged));
		// getDisplayFile returns the original name when one is set, so a renamed entry shows
		// "old.txt (new.txt)".
		assertEquals("old.txt (new.txt)", name.getCellText(renamed));
		assertEquals("file.staged_modified", name.getCellIcon(staged).getName());
		assertEquals("file.renamed", name.getCellIcon(renamed).getName());
		assertEquals("file.rename_source_missing", name.getCellIcon(source).getName());
	}

	@Test
	void columnsMarkConflictsDuplicatesAndLocks() {
		final Entry conflict = new Entry("c.txt", null, IndexState.CONFLICT, WorktreeState.MODIFIED, null);
		conflict.conflictType = ConflictType.DELETED_BY_THEM;
		// The conflict text depends on conflictType. When a tree entry with a merge type is
		// present, BOTH_MODIFIED is described by that merge type instead.
		assertEquals("CONFLICT (deleted by them)", IndexStateColumn.describe(conflict));
		conflict.conflictType = ConflictType.BOTH_MODIFIED;
		conflict.treeEntry = new TreeEntry("c.txt", null, null);
		conflict.treeEntry.setMergeType(MergeType.equalsTheirs);
		assertEquals("CONFLICT = Theirs", IndexStateColumn.describe(conflict));

		final Entry copy = new Entry("b.txt", "a.txt", IndexState.UNCHANGED, null, null);
		copy.duplicate = true;
		copy.lockState = new LockState(new LfsLock("bob", false, new Date(0)), true);
		final FileStateColumn name = (FileStateColumn) FileStateColumn.createNameColumn(new CommitCache());
		// A duplicate entry shows its original name, then its path with a "duplicate!" marker.
		assertEquals("a.txt (b.txt, duplicate!)", name.getCellText(copy));
		// A lock held by another user adds "+othersLocks" to the icon name, and the tooltip names
		// the lock's owner.
		assertEquals("file.unchanged+othersLocks", name.getCellIcon(copy).getName());
		final OutputSink tooltip = new OutputSink();
		name.appendTooltip(copy, 100, tooltip);
		assertTrue(tooltip.toString().startsWith("File is locked (using Git-LFS) by bob since "), tooltip.toString());
		copy.indexMode = IndexMode.UNTRACKED;
		// Once the index mode is UNTRACKED, the mode icon replaces the state icon.
		assertEquals("mode.untracked", name.getCellIcon(copy).getName());
	}

	@Test
	void treeLookupsAndModelPathsOfARealRepository() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/inner.txt"), "x");
		git(dir, "add", "sub");
		git(dir, "commit", "-q", "-m", "sub");
		final GitRepository2 repository = open(dir);

		final ConflictedEntry file = ConflictedEntry.find(UrlFactory.of("sub/inner.txt"), repository);
		assertNotNull(file);
		assertFalse(file.isGitlink());
		// Only file entries count, so a directory path and a missing path both return null.
		assertNull(ConflictedEntry.find(UrlFactory.of("sub"), repository), "a directory is no object entry");
		assertNull(ConflictedEntry.find(UrlFactory.of("missing.txt"), repository));

		final ModelPaths paths = ModelPaths.of(repository);
		// Both sides are compared after toRealPath so that symbolic links in the temporary path do
		// not cause a mismatch.
		assertEquals(dir.toRealPath(), paths.getRoot().toRealPath());
		assertEquals(dir.resolve(".git").toRealPath(), paths.getLocation().toRealPath());
		assertEquals(dir.toRealPath(), paths.getCurrent().toRealPath());
	}

	/**
	 * A stub ChangeEntry whose fixed fields come from the constructor. The package-visible fields
	 * are set by the tests between assertions. Tree differences and lock entries are always null.
	 */
	private static final class Entry extends ChangeEntry {
		private final File file;
		private final String originalName;
		private final IndexState indexState;
		private final WorktreeState workTreeState;
		private final RenameInfo renameInfo;
		IndexMode indexMode;
		ConflictType conflictType;
		TreeEntry treeEntry;
		boolean duplicate;
		LockState lockState = LockState.NONE;

		Entry(String path, String originalName, IndexState indexState, WorktreeState workTreeState, RenameInfo renameInfo) {
			super(UrlFactory.of(path));
			this.file = new File(path);
			this.originalName = originalName;
			this.indexState = indexState;
			this.workTreeState = workTreeState;
			this.renameInfo = renameInfo;
		}

		public File getDisplayFile() {
			// Returns the original name when one is set, otherwise the path, which is what the
			// name column shows first.
			return originalName != null ? new File(originalName) : file;
		}

		public File getFile() {
			return file;
		}

		public String getOriginalName() {
			return originalName;
		}

		public boolean isDuplicate() {
			return duplicate;
		}

		public IndexState getIndexState() {
			return indexState;
		}

		public WorktreeState getWorkTreeState() {
			return workTreeState;
		}

		public IndexMode getIndexMode() {
			return indexMode;
		}

		public RenameInfo getRenameInfo() {
			return renameInfo;
		}

		public ConflictType getConflictType() {
			return conflictType;
		}

		public TreeEntry getTreeEntry() {
			return treeEntry;
		}

		public TreeDifference getTreeDifference() {
			return null;
		}

		public LockEntry getLockEntry() {
			return null;
		}

		public LockState getLockState() {
			return lockState;
		}
	}
}

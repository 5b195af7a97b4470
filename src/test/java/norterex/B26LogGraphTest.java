/*
 * Tests LogGraphBuilder on a small repository with one merge, checking node order, parent and
 * child links, refs, rewrite status, the working-tree node and the history of one path. The
 * BeforeEach method builds the history, and build sets up a fresh repository, ref filter, commit
 * net and graph snapshot on every call before running one build. Nodes are expected newest first,
 * with getIndex equal to each node's position in the list.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B26LogGraphTest {
	@TempDir
	Path tmp;
	private Path dir;

	// main: base, main-change, merge of topic; topic: topic-change on base
	@BeforeEach
	void repository() throws Exception {
		dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		git(dir, "checkout", "-q", "-b", "topic");
		Files.writeString(dir.resolve("topic.txt"), "topic");
		git(dir, "add", "topic.txt");
		git(dir, "commit", "-q", "-m", "topic-change");
		git(dir, "checkout", "-q", "main");
		Thread.sleep(1100); // commit times are in seconds: main-change is the younger, whatever the load
		Files.writeString(dir.resolve("file.txt"), "main");
		git(dir, "commit", "-q", "-am", "main-change");
		git(dir, "merge", "-q", "--no-ff", "-m", "merge topic", "topic");
		// Makes sure the default SWT display exists before any graph is built.
		Display.getDefault();
	}

	@Test
	void buildsTheGraphChildrenFirstWithMergeParentsAndRefs() throws Exception {
		final List<GraphNode> nodes = build(false, UrlFactory.ROOT, ProtocolFlags.NONE).getNodes();

		// The merge comes first, then main-change, made younger than topic-change by the sleep,
		// then the root commit.
		assertEquals(List.of("merge topic", "main-change", "topic-change", "commit 0"), subjects(nodes));
		final GraphNode merge = nodes.get(0);
		assertEquals(List.of(nodes.get(1), nodes.get(2)), merge.getParentNodes(), "first parent main-change, then topic-change");
		assertEquals(List.of(nodes.get(3)), nodes.get(2).getParentNodes());
		assertEquals(List.of(merge), nodes.get(1).getChildren());
		assertTrue(merge.isHead());
		assertEquals(List.of("main"), labels(merge));
		assertTrue(merge.getRefs().get(0).isCurrent());
		assertEquals(List.of("topic"), labels(nodes.get(2)));
		// The merge is expected at or below a merge commit for rewriting, and topic-change,
		// reached through the merge's second parent, is expected off the main line.
		assertEquals(RewriteStatus.MERGE_COMMIT_OR_BELOW, merge.getRewriteStatus());
		assertEquals(RewriteStatus.NOT_MAIN_LINE, nodes.get(2).getRewriteStatus());
		// Every node's index must equal its position in the list.
		for (int i = 0; i < nodes.size(); i++) {
			assertEquals(i, nodes.get(i).getIndex());
		}
	}

	@Test
	void putsTheWorkingTreeOnTopWhenItHasChanges() throws Exception {
		// One unstaged change and one staged new file, which the working-tree label reports as 1
		// changed, 1 staged.
		Files.writeString(dir.resolve("file.txt"), "dirty");
		Files.writeString(dir.resolve("new.txt"), "new");
		git(dir, "add", "new.txt");

		final List<GraphNode> nodes = build(true, UrlFactory.ROOT, ProtocolFlags.NONE).getNodes();

		// Four commits plus the working-tree node.
		assertEquals(5, nodes.size());
		final GraphNode workingTree = nodes.get(0);
		// The working-tree node has no commit id, and resetting to it is expected to use mixed
		// mode.
		assertNull(workingTree.getCommitId());
		assertEquals("Working Tree/Index (1 changed, 1 staged), main", workingTree.getLabel());
		assertEquals(ResetMode.MIXED, ((NamedResetTarget) workingTree.getResetTarget()).getMode());
		assertEquals(List.of(nodes.get(1)), workingTree.getChildren());
		assertEquals("merge topic", nodes.get(1).getSubject());
		assertEquals(1, nodes.get(1).getIndex());
	}

	@Test
	void linksTheWorkingTreeAboveHeadAndKeepsItOnTopWhenSorted() throws Exception {
		Files.writeString(dir.resolve("file.txt"), "dirty");

		// Only an unstaged change this time, so the load parameters report one unstaged and none
		// staged, with no merge in progress.
		final LogResult graph = build(true, UrlFactory.ROOT, ProtocolFlags.NONE);
		final List<GraphNode> nodes = graph.getNodes();

		final GraphNode head = nodes.get(1);
		// HEAD sees the working tree above it and its two merge parents below it.
		assertEquals(List.of(nodes.get(0)), head.getNodesAbove());
		assertEquals(List.of(head), nodes.get(0).getNodesBelow());
		assertEquals(List.of(nodes.get(2), nodes.get(3)), head.getNodesBelow());
		assertTrue(GraphNode.getWorkingTreeNode(head) != null);
		assertNull(GraphNode.getWorkingTreeNode(nodes.get(2)));
		final LoadParams params = graph.getLoadParams();
		assertEquals(1, params.getUnstagedCount());
		assertEquals(0, params.getStagedCount());
		assertNull(params.getMergeState());

		final Set<GraphNode> before = new HashSet<>(nodes);
		final GraphNode workingTree = nodes.get(0);
		// After sorting, the same set of nodes is expected, renumbered, with the working tree
		// still first and HEAD second.
		graph.apply(new GraphSorter(SortOrder.asIs, GraphSorter.defaultRootOrder()));
		final List<GraphNode> sorted = graph.getNodes();
		assertEquals(List.of(workingTree, head), sorted.subList(0, 2), "the working tree stays on top of HEAD");
		assertEquals(before, new HashSet<>(sorted));
		for (int i = 0; i < sorted.size(); i++) {
			assertEquals(i, sorted.get(i).getIndex());
		}
	}

	@Test
	void readsThePathHistoryOfAFile() throws Exception {
		// Limited to file.txt, only commits touching it remain, and main-change links straight to
		// the root commit as its parent.
		final List<GraphNode> nodes = build(false, UrlFactory.of("file.txt"), ProtocolFlags.NONE).getNodes();

		assertEquals(List.of("main-change", "commit 0"), subjects(nodes));
		assertEquals(List.of(nodes.get(1)), nodes.get(0).getParentNodes());
	}

	@Test
	void aCancelledBuildFails() {
		// Flags cancelled before the build starts are expected to make build throw AuthException.
		final ProtocolFlags flags = new ProtocolFlags(List.of());
		flags.cancel();
		assertThrows(AuthException.class, () -> build(false, UrlFactory.ROOT, flags));
	}

	/**
	 * Every input is built afresh on each call; autoRefresh is true in the tests that expect a
	 * working-tree node.
	 */
	private LogResult build(boolean autoRefresh, UrlFactory path, ProtocolFlags flags) throws Exception {
		final GitRepository2 repository = new GitRepository2(dir, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
		final GitRepository git = repository.getRepository();
		final RefFilter refs = RefFilter.load(git, false);
		final CommitNet net = new CommitNet();
		final CommitGraph graph = net.newSnapshot(new CommitSource("log"), new RefStatus(refs.getCurrentBranch(), refs.getCurrentCommit(), refs.getRefNames()));
		// The commits the refs point at are the roots the graph is built from.
		final Set<CommitId> roots = new HashSet<>(refs.getCommits());
		final ProgressReporter progress = new ProgressReporter(Reporter.SILENT, new ProgressMonitor());
		final LogGraphBuilder builder = LogGraphBuilder.create(new GraphRoots(roots, Set.of(), refs.getRefNames()), refs,
				new RefModel(refs, RemoteConfig2.fromPath(dir, GitConfig.DEFAULT)), new CommitCache(), repository, autoRefresh, graph,
				new SubtreeCache(dir.resolve(".git")), net, NodeVisibility.ALL, progress);
		// The RepoContext is closed once build returns, while the tests still read the returned
		// graph afterwards.
		try (RepoContext context = new RepoContext(new RepoRef(dir), ConfigFactory.getDefault())) {
			return builder.build(new Repository3(dir, ConfigFactory.getDefault()), path, null, LogLimit.NONE,
					new FollowOptions(false, true, null, false), net, null, new LogSource(new LogStorage(dir.resolve(".git")), LogDataFactory.create(git)),
					new NetSnapshot(roots, graph.getRefStatus()), new UpdateContext(context), new LogOptions(false), (task, name) -> {
					}, progress, flags);
		}
	}

	private static List<String> subjects(List<GraphNode> nodes) {
		final List<String> subjects = new ArrayList<>();
		nodes.forEach(node -> subjects.add(node.getSubject()));
		return subjects;
	}

	/**
	 * Labels of the refs attached to a node, in the order the node holds them.
	 */
	private static List<String> labels(GraphNode node) {
		final List<String> labels = new ArrayList<>();
		node.getRefs().forEach(ref -> labels.add(ref.getLabel()));
		return labels;
	}
}

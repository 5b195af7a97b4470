/*
 * Tests commit filters and submodule conflict resolution on small real repositories. Commits are
 * read with JGit from HEAD and turned into GraphNode objects carrying CommitInfo. They are then
 * run through GraphFilter by message, author, path pattern and file content, and through
 * CommitPathFilter by path prefix. A superproject with a conflicting submodule pointer is resolved
 * to the side chosen by ResolveSubmoduleOperation.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.PersonIdent;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B24FilterTest {
	@TempDir
	Path tmp;

	/**
	 * Runs git with a fixed identity and only args[0] and args[1], which is enough for "merge
	 * other". The exit status is not checked, so a merge that stops on conflicts does not fail the
	 * setup.
	 */
	private static void gitAllowingConflicts(Path dir, String... args) throws Exception {
		new ProcessBuilder("git", "-c", "user.name=Test", "-c", "user.email=test@example.com", args[0], args[1]).directory(dir.toFile()).redirectErrorStream(true).start().waitFor();
	}

	/**
	 * Converts a JGit commit into a graph node: parent ids go through CacheIds, and author and
	 * committer become UserRef values. The full message is set after construction, because
	 * CommitInfo receives only the short message.
	 */
	private static GraphNode node(RevCommit commit) {
		final List<CommitId> parents = new ArrayList<>();
		for (RevCommit parent : commit.getParents()) {
			parents.add(CacheIds.of(parent));
		}
		final PersonIdent author = commit.getAuthorIdent();
		final UserRef authorRef = new UserRef(author.getName(), author.getEmailAddress());
		final GraphNode node = new GraphNode(CacheIds.of(commit)) {
		};
		node.ref = new CommitInfo(commit.name(), commit.getShortMessage(), parents, new AuthorIdent(authorRef, author.getWhenAsInstant()), authorRef,
		                          new UserRef(commit.getCommitterIdent().getName(), commit.getCommitterIdent().getEmailAddress()), author.getEmailAddress());
		node.ref.setMessage(commit.getFullMessage());
		return node;
	}

	/**
	 * Commits "commit 0" (file.txt), "fix bug in guide" (docs/guide.md, by Alice) and "tweak" (file.txt).
	 */
	private static Path guideRepo(Path repo) throws Exception {
		// Starts from one commit; the rest is added on top to match the documented history.
		final Path dir = B04GitTestSupport.repoWithCommits(repo, 1);
		Files.createDirectories(dir.resolve("docs"));
		Files.writeString(dir.resolve("docs/guide.md"), "intro\nfind the needle here\n");
		B04GitTestSupport.git(dir, "add", ".");
		// -c user.name sets the committer's name and --author sets the author, so a search for
		// "alice" can match this commit.
		B04GitTestSupport.git(dir, "-c", "user.name=Alice", "commit", "-q", "--author=Alice <alice@example.com>", "-m", "fix bug in guide");
		Files.writeString(dir.resolve("file.txt"), "plain change");
		B04GitTestSupport.git(dir, "commit", "-q", "-am", "tweak");
		return dir;
	}

	/**
	 * Walks every commit reachable from HEAD in RevWalk's default order, which for this linear
	 * history gives tweak, fix bug in guide, commit 0.
	 */
	private static List<GraphNode> nodes(Path dir) throws Exception {
		final List<GraphNode> nodes = new ArrayList<>();
		try (org.eclipse.jgit.lib.Repository jgit = new FileRepositoryBuilder().setWorkTree(dir.toFile()).build(); RevWalk walk = new RevWalk(jgit)) {
			walk.markStart(walk.parseCommit(jgit.resolve("HEAD")));
			for (RevCommit commit : walk) {
				nodes.add(node(commit));
			}
		}
		return nodes;
	}

	/**
	 * Wraps nodes, repository and filter in a FilterView, builds the filter with a null first
	 * argument and runs it as a SimpleFilter on this thread. Each kept node's subject is appended
	 * in visit order.
	 */
	private static List<String> kept(GraphFilter filter, GitRepository repository, List<GraphNode> nodes) throws GitException {
		final List<String> kept = new ArrayList<>();
		final FilterView view = new FilterView() {
			public List<GraphNode> getNodes() {
				return nodes;
			}

			public GitRepository getRepository() {
				return repository;
			}

			public FilterSource getFilterSource() {
				return filter;
			}
		};
		((SimpleFilter) filter.createFilter(null, view, node -> kept.add(node.getSubject()))).run(ProtocolFlags.NONE);
		return kept;
	}

	@Test
	void graphFilterKeepsCommitsMatchingMessageAuthorPathAndContent() throws Exception {
		final Path dir = guideRepo(tmp.resolve("repo"));
		final List<GraphNode> nodes = nodes(dir);
		final FilterOptions options = new FilterOptions(new PreferenceStore(Preferences.userRoot().node("norterex-b24-test")));
		final GraphFilter filter = new GraphFilter(options, false);
		try (GitRepository repository = GitRepository.open(dir, null, GitConfig.DEFAULT)) {
			// Uppercase "BUG" still keeps the commit whose subject says "bug", and "alice" matches
			// the author "Alice", so message and author matching here ignore case.
			filter.setFilter("BUG", false, true);
			assertEquals(List.of("fix bug in guide"), kept(filter, repository, nodes));
			filter.setFilter("alice", false, true);
			assertEquals(List.of("fix bug in guide"), kept(filter, repository, nodes));

			// With the file option on, the pattern is matched against changed paths, and only
			// docs/guide.md qualifies.
			options.setEnabled("file", true);
			filter.setFilter("docs/.*\\.md", true, true);
			assertEquals(List.of("fix bug in guide"), kept(filter, repository, nodes));

			options.setEnabled("file", false);
			// With content search on, only the commit that added the line containing "needle" is
			// kept.
			options.setEnabled("content", true);
			filter.setFilter("needle", true, true);
			assertEquals(List.of("fix bug in guide"), kept(filter, repository, nodes));
			// A null filter keeps every node, in walk order.
			filter.setFilter(null, true, true);
			assertEquals(List.of("tweak", "fix bug in guide", "commit 0"), kept(filter, repository, nodes));

			filter.setFilter("needle", true, true);
			// The id is not in the repository, so content search cannot read the commit and is
			// expected to throw GitException.
			final GraphNode missing = new GraphNode(CacheIds.of(ObjectId.fromString("1234567890123456789012345678901234567890"))) {
			};
			assertThrows(GitException.class, () -> kept(filter, repository, List.of(missing)));
		}
	}

	@Test
	void commitPathFilterKeepsCommitsChangingThePathsOrFilesBelowThem() throws Exception {
		final Path dir = guideRepo(tmp.resolve("paths"));
		final List<GraphNode> nodes = nodes(dir);
		try (GitRepository repository = GitRepository.open(dir, null, GitConfig.DEFAULT)) {
			final List<String> docs = new ArrayList<>();
			final List<String> file = new ArrayList<>();
			// "docs" matches the file below it. "none" matches nothing and does not stop
			// "file.txt" matching the two commits that change it.
			final CommitPathFilter docsFilter = new CommitPathFilter(List.of("docs"), null);
			final CommitPathFilter fileFilter = new CommitPathFilter(List.of("file.txt", "none"), null);
			for (GraphNode node : nodes) {
				if (docsFilter.matches(node, repository, ProtocolFlags.NONE)) {
					docs.add(node.getSubject());
				}
				if (fileFilter.matches(node, repository, ProtocolFlags.NONE)) {
					file.add(node.getSubject());
				}
			}
			assertEquals(List.of("fix bug in guide"), docs);
			assertEquals(List.of("tweak", "commit 0"), file);
		}
	}

	@Test
	void resolveSubmoduleOperationSetsThePointerToTheChosenSide() throws Exception {
		// Builds two diverging empty commits on branches theirs and ours in the submodule source.
		// The superproject records mod at theirs on branch other and at ours on main. Merging then
		// conflicts on the gitlink and leaves mod as "UU".
		final Path sub = B04GitTestSupport.repoWithCommits(tmp.resolve("sub"), 1);
		B04GitTestSupport.git(sub, "checkout", "-q", "-b", "theirs");
		B04GitTestSupport.git(sub, "commit", "-q", "--allow-empty", "-m", "theirs");
		final String theirs = B04GitTestSupport.git(sub, "rev-parse", "HEAD");
		B04GitTestSupport.git(sub, "checkout", "-q", "-b", "ours", "main");
		B04GitTestSupport.git(sub, "commit", "-q", "--allow-empty", "-m", "ours");
		final String ours = B04GitTestSupport.git(sub, "rev-parse", "HEAD");
		B04GitTestSupport.git(sub, "checkout", "-q", "main");
		final Path repo = B04GitTestSupport.repoWithCommits(tmp.resolve("super"), 1);
		B04GitTestSupport.git(repo, "submodule", "add", "-q", sub.toString(), "mod");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "add submodule");
		B04GitTestSupport.git(repo, "checkout", "-q", "-b", "other");
		B04GitTestSupport.git(repo.resolve("mod"), "checkout", "-q", theirs);
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "their pointer");
		B04GitTestSupport.git(repo, "checkout", "-q", "main");
		B04GitTestSupport.git(repo.resolve("mod"), "checkout", "-q", ours);
		B04GitTestSupport.git(repo, "commit", "-q", "-am", "our pointer");
		gitAllowingConflicts(repo, "merge", "other");
		assertEquals("UU mod", B04GitTestSupport.git(repo, "status", "--porcelain"));

		final B05ActionsTest.TestSink sink = new B05ActionsTest.TestSink();
		final TaskContext taskContext = new TaskContext(new TaskProgress(Reporter.DEFAULT));
		try (RepoContext context = new RepoContext(new RepoRef(repo), ConfigFactory.getDefault())) {
			// Resolving with THEIRS is expected to check out the theirs commit inside mod and
			// stage it.
			new ResolveSubmoduleOperation(new RepoRef(repo.resolve("mod")), EntryStage.THEIRS, true, false, new ProgressMonitor())
				.run(context, taskContext, sink, ClientFlags.DEFAULT, ProtocolFlags.NONE);
			assertEquals(theirs, B04GitTestSupport.git(repo.resolve("mod"), "rev-parse", "HEAD"));
			// 160000 is the gitlink mode; stage 0 means the entry is no longer conflicted.
			assertTrue(B04GitTestSupport.git(repo, "ls-files", "-s", "mod").startsWith("160000 " + theirs + " 0"));
			assertEquals(List.of("update [mod] REFRESH"), sink.calls);

			// After the first resolution only stage 0 is left in the index, so no "ours" commit
			// can be found and the operation must fail with that message.
			final ExecutionException error = assertThrows(ExecutionException.class, () ->
				new ResolveSubmoduleOperation(new RepoRef(repo.resolve("mod")), EntryStage.OURS, false, false, new ProgressMonitor())
					.run(context, taskContext, sink, ClientFlags.DEFAULT, ProtocolFlags.NONE));
			assertEquals("Can't determine 'ours' commit for mod", error.getMessage());
		}
	}
}

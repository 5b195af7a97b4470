/*
 * Runs log and file commands against real Git repositories in a JUnit temporary directory and
 * checks each result by running git itself through B04GitTestSupport. Each test builds a
 * repository state and wraps it in the request, event or invocation that the command expects. It
 * then performs the command and reads back the working tree, index, log or remote. The executor in
 * the shared ServiceContext runs each task on the calling thread, so every effect can be asserted
 * as soon as perform, run or execute returns.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B35LogCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Each call builds a fresh monitor and notifier. Runnable::run executes submitted work
	 * synchronously, which lets the assertions follow the command call directly.
	 */
	private static ServiceContext services() {
		return new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
	}

	/**
	 * The revision is resolved once and its hash is captured. The returned CommitId keeps naming
	 * that commit even after HEAD moves later in the test.
	 */
	private static CommitId commit(Path repo, String revision) throws Exception {
		final String hash = B04GitTestSupport.git(repo, "rev-parse", revision);
		return () -> hash;
	}

	@Test
	void pushSendsTheCurrentBranchToItsUpstream() throws Exception {
		// The layout is origin with one commit, a bare clone remote.git, and a working clone local
		// whose upstream is remote.git. The commit made in local leaves it exactly one commit
		// ahead.
		final Path remote = dir.resolve("remote.git");
		B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		B04GitTestSupport.git(dir, "clone", "-q", "--bare", "origin", "remote.git");
		B04GitTestSupport.git(dir, "clone", "-q", "remote.git", "local");
		final Path local = dir.resolve("local");
		Files.writeString(local.resolve("file.txt"), "pushed");
		B04GitTestSupport.git(local, "commit", "-q", "-am", "to push");

		final PushCommand push = new PushCommand(services());
		final ActionRequest request = new ActionRequest(new RepoState(local, ConfigFactory.getDefault()));
		assertTrue(push.accepts(request));
		push.perform(request);

		// This passes only if remote.git has a branch named main and the push moved it to local's
		// new HEAD.
		assertEquals(B04GitTestSupport.git(local, "rev-parse", "HEAD"), B04GitTestSupport.git(remote, "rev-parse", "main"));
	}

	@Test
	void revertAndMergeCommitOnTheCurrentBranch() throws Exception {
		// The topic branch adds topic.txt on top of the two commits, then main is checked out
		// again so that both the revert and the merge act on main.
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 2);
		B04GitTestSupport.git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("topic.txt"), "topic");
		B04GitTestSupport.git(repo, "add", "topic.txt");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "topic");
		B04GitTestSupport.git(repo, "checkout", "-q", "main");
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());

		final CommitId head = commit(repo, "HEAD");
		// The selection holds only HEAD, which is the commit with the subject "commit 1".
		final ActionRequest request = new ActionRequest(state, () -> new CommitSet(List.of(head), null));
		new RevertCommand(services()).perform(request);
		// Reverting the last commit restores file.txt to the content written by the first commit.
		assertEquals("content 0", Files.readString(repo.resolve("file.txt")));
		assertTrue(B04GitTestSupport.git(repo, "log", "-1", "--format=%s").startsWith("Revert \"commit 1\""));

		final CommitId topic = commit(repo, "topic");
		// The expected subject embeds the full hash of topic.
		new MergeNodeCommand(services()).merge(state, topic, MergeSources.of(topic), "topic", new ProgressMonitor(), null);
		assertEquals("Merge commit '" + topic.getHash() + "'", B04GitTestSupport.git(repo, "log", "-1", "--format=%s"));
		assertTrue(Files.exists(repo.resolve("topic.txt")));
	}

	@Test
	void stageUnstageDiscardAndRemoveSelectedFiles() throws Exception {
		// The first event describes f.txt as unchanged in the index but modified in the worktree.
		// The second describes it as staged with no worktree state.
		B04GitTestSupport.modifiedFile(dir);
		final RepoRef ref = new RepoRef(dir);
		final ActionEvent modified = new ActionEvent(new Selection(List.of(new IndexEntry(ref, "f.txt", "0", IndexState.UNCHANGED, Set.of(), WorktreeState.MODIFIED))));
		final ActionEvent staged = new ActionEvent(new Selection(List.of(new IndexEntry(ref, "f.txt", "0", IndexState.MODIFIED, Set.of(), null))));

		// Unstaging is offered only for an entry that has something staged.
		assertFalse(new UnstageCommand(services()).isEnabled(modified));
		new StageCommand(services()).run(modified);
		assertEquals("f.txt", B04GitTestSupport.git(dir, "diff", "--cached", "--name-only"));
		new UnstageCommand(services()).run(staged);
		assertEquals("", B04GitTestSupport.git(dir, "diff", "--cached", "--name-only"));
		// Discarding the worktree change leaves git status empty, so nothing remains staged from
		// the earlier steps either.
		new DiscardCommand(services()).run(modified);
		assertEquals("", B04GitTestSupport.git(dir, "status", "--porcelain"));
		new RemoveCommand(services(), true).run(staged);
		// The porcelain output shows a staged deletion of f.txt while the file stays on disk as
		// untracked.
		assertEquals("D  f.txt\n?? f.txt", B04GitTestSupport.git(dir, "status", "--porcelain"));
	}

	@Test
	void initializeChecksOutAnUninitializedSubmodule() throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("lib"), 1);
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("super"), 1);
		// The relative URL ../lib resolves against the super repository's location. Deinit
		// afterwards leaves the submodule registered but not checked out.
		B04GitTestSupport.git(repo, "submodule", "add", "-q", "../lib", "lib");
		B04GitTestSupport.git(repo, "commit", "-q", "-m", "lib");
		B04GitTestSupport.git(repo, "submodule", "deinit", "-q", "lib");
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		final SubmoduleEntry lib = new SubmoduleEntry(new SubmoduleRef(state, UrlFactory.of("lib")), SubmoduleType.GIT, null);
		// Only the repository and the submodule selection carry data here. The stash selection is
		// empty, the active view reports false and hints are dropped.
		final CommandInvocation invocation = new CommandInvocation() {
			public RepoState getRepository() {
				return state;
			}

			public StashSelection getStashSelection() {
				return new StashSelection(List.of(), false);
			}

			public SubmoduleSelection getSubmoduleSelection() {
				return SubmoduleSelection.of(List.of(lib));
			}

			public ActiveView getActiveView() {
				return () -> false;
			}

			public boolean hasStashView() {
				return false;
			}

			public void showHint(String hint) {
			}
		};

		final SubmoduleInitCommand init = new SubmoduleInitCommand(services());
		assertTrue(init.isEnabled(invocation));
		init.execute(invocation);
		// The submodule's file.txt appearing with lib's committed content shows that init also
		// checked the submodule out.
		assertEquals("content 0", Files.readString(repo.resolve("lib/file.txt")));
	}
}

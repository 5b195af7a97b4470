/*
 * Tests several git commands and helpers against real repositories in a temporary directory:
 * setting an upstream, git-flow when the tool is absent, starting and resetting a bisect, writing
 * chosen hunks to the index or working tree, and comparing log queries. Most tests build a
 * repository with repoWithCommits and check the outcome with the git command line. clonedRepo
 * gives a clone whose origin has one commit, so origin/main exists there.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.B04GitTestSupport.repoWithCommits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B25Test {
	@TempDir
	Path tmp;

	@Test
	void setUpstreamMakesTheRemoteBranchTheUpstream() throws Exception {
		final Path clone = clonedRepo();
		git(clone, "branch", "feature");
		// feature is created at the clone's HEAD and then given origin/main as its upstream;
		// rev-parse with @{upstream} reads the result back in short form.
		new SetUpstreamCommand(clone, ConfigFactory.getDefault()).setUpstream(RefName.of("feature"), RefName.of("refs/remotes/origin/main"), Reporter.SILENT);
		assertEquals("origin/main", git(clone, "rev-parse", "--abbrev-ref", "feature@{upstream}"));
	}

	@Test
	void gitFlowWithoutTheToolHasNoVersionAndFailsItsCommands() throws Exception {
		final Path repo = repoWithCommits(tmp.resolve("repo"), 1);
		// The exec path is the directory of git's own subcommands; the wrapper script runs git
		// from there with PATH set to only that directory, so no git-flow command installed
		// elsewhere can be found.
		final String core = git(repo, "--exec-path");
		final Path script = Files.writeString(tmp.resolve("git"), "#!/bin/sh\nPATH=" + core + " exec " + core + "/git \"$@\"\n");
		// The script must be executable to be run as git; the assertion fails the test if the
		// permission can't be set.
		assertTrue(script.toFile().setExecutable(true));
		final GitExecutable executable = new GitExecutable(script, new DaemonExecutor(), ProcessHandle::new, git -> {
		});
		// With no flow command reachable, no version is reported.
		assertNull(FlowCommand.getFlowVersion(executable));
		final GitException e = assertThrows(GitException.class, () -> new FlowCommand(new Repository3(repo, ConfigFactory.getDefault()), executable.createFactory()).runFlowCommand("init", List.of("-d"), Reporter.SILENT));
		// The message must mention flow, and the message itself is printed if it does not.
		assertTrue(e.getMessage().contains("flow"), e.getMessage());
	}

	@Test
	void bisectStartsOnConfirmAndResets() throws Exception {
		final Path repo = repoWithCommits(tmp.resolve("repo"), 3);
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		// Confirming starts a bisect, and the assertion below expects the commit that was current
		// at the start to be the first bad one.
		new BisectStartConfirmCallback(state, services).onConfirm();
		final BisectState bisect = BisectActions.findBisectResult(state);
		assertEquals(List.of(state.getBisectState().getCurrentCommit().getHash()), List.of(bisect.getBadCommits().get(0).getHash()));
		BisectActions.resetBisect(state, services);
		// After the reset, no operation is in progress and no bisect result can be found.
		assertEquals(RepoOperationState.NONE, state.getOperationState());
		assertNull(BisectActions.findBisectResult(state));
	}

	@Test
	void bisectStartedWithoutBadHeadMarksNothing() throws Exception {
		final Path repo = repoWithCommits(tmp.resolve("repo"), 2);
		final RepoState state = new RepoState(repo, ConfigFactory.getDefault());
		// Cancelling still leaves a bisect that findBisectResult can find, but with no bad commit
		// marked.
		new BisectStartConfirmCallback(state, new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier())).onCancel();
		assertTrue(BisectActions.findBisectResult(state).getBadCommits().isEmpty());
	}

	@Test
	void hunkIsSavedToTheIndexAndAnotherRevertedInTheWorkingTree() throws Exception {
		final Path repo = tmp.resolve("repo");
		Files.createDirectories(repo);
		git(repo, "init", "-q", "-b", "main");
		Files.writeString(repo.resolve("a.txt"), "1\n2\n3\n4\n5\n");
		git(repo, "add", "a.txt");
		git(repo, "commit", "-q", "-m", "a");
		Files.writeString(repo.resolve("a.txt"), "1\ntwo\n3\nfour\nvier\n5\n");
		final RepoRef ref = new RepoRef(repo);
		ChangesSource.writeChangesInEnvironment(ref, List.of(new LineRange(2, 2, 2, 2)), TargetSide.INDEX, new ApplyTarget("a.txt"), ref.getRepoContext());
		ChangesSource.writeChanges(ref, List.of(new LineRange(4, 4, 4, 5)), TargetSide.WORKING_TREE, new ApplyTarget("a.txt"));
		assertEquals("1\ntwo\n3\n4\n5", git(repo, "show", ":a.txt"));
		assertEquals("1\ntwo\n3\n4\n5\n", Files.readString(repo.resolve("a.txt")));
	}

	@Test
	void hunksOfAFileOutsideTheIndexFail() throws Exception {
		final Path repo = repoWithCommits(tmp.resolve("repo"), 1);
		// new.txt is not in the index, and the test expects both calls to throw IOException while
		// the file keeps its content.
		Files.writeString(repo.resolve("new.txt"), "x\n");
		final RepoRef ref = new RepoRef(repo);
		final List<LineRange> hunk = List.of(new LineRange(1, 0, 1, 1));
		assertThrows(IOException.class, () -> ChangesSource.writeChangesInEnvironment(ref, hunk, TargetSide.INDEX, new ApplyTarget("new.txt"), ref.getRepoContext()));
		assertThrows(IOException.class, () -> ChangesSource.writeChanges(ref, hunk, TargetSide.WORKING_TREE, new ApplyTarget("new.txt")));
		assertEquals("x\n", Files.readString(repo.resolve("new.txt")));
	}

	@Test
	void logQueriesAreEquivalentRegardlessOfExclusionsAndDepthButNotOfLimit() {
		// Queries that differ only in the excluded set and the depth are expected to be
		// equivalent; a different limit makes them unequal.
		final LogQuery query = query(Set.of(), 1000, 1);
		assertTrue(LogQuery.equivalent(query, query(Set.of("x"), 1000, 2)));
		final LogQuery larger = LogQuery.withLimit(query, 2000);
		assertFalse(LogQuery.equivalent(query, larger));
		// The larger limit is expected to be kept: asking for 500 on a query limited to 2000 still
		// gives 2000.
		assertEquals(2000, LogQuery.withLimit(larger, 500).getLimit());
	}

	@Test
	void setUpstreamToAMissingBranchFails() throws Exception {
		final Path clone = clonedRepo();
		// origin has no branch named missing, so the command is expected to throw GitException.
		assertThrows(GitException.class, () -> new SetUpstreamCommand(clone, ConfigFactory.getDefault()).setUpstream(RefName.of("main"), RefName.of("refs/remotes/origin/missing"), Reporter.SILENT));
	}

	/**
	 * A filter that overrides nothing, shared by every query built by query.
	 */
	private static final LogFilter ALL = new LogFilter() {
	};

	private static LogQuery query(Set excluded, int limit, int depth) {
		// Only the excluded set, the limit and the depth vary; every other argument is fixed, so
		// equivalence depends on those three alone.
		return new LogQuery(ALL, Set.of("main"), Set.of(), excluded, SortOrder.asIs, LogSortMode.DEFAULT, false, null, limit, depth);
	}

	private Path clonedRepo() throws Exception {
		// The clone is made from the relative path origin with tmp as working directory, so it
		// lands beside it in tmp/clone.
		repoWithCommits(tmp.resolve("origin"), 1);
		git(tmp, "clone", "-q", "origin", "clone");
		return tmp.resolve("clone");
	}
}

/*
 * Tests FlowOperation's Git-Flow helpers through FeatureFlow, which implements only starting and
 * finishing a feature branch. The tests build real repositories with git, often a clone of a bare
 * remote, so pushes and upstream tracking can be checked. FastForwardChecker stubs give every
 * question the same answer. Covered: starting from develop and recording the base in config,
 * finishing by fast-forward into the base with a push, and the errors for a missing base or an
 * unknown flow remote. Also covered: fast-forwarding a develop that is behind its remote only when
 * the checker allows, and the suggested release, hotfix and feature names.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.B04GitTestSupport.open;
import static norterex.B04GitTestSupport.repoWithCommits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B30FlowOperationTest {
	@TempDir
	Path tmp;

	/**
	 * Feature branches as a Git-Flow operation starts and finishes them, with FlowOperation's helpers.
	 */
	private static final class FeatureFlow extends FlowOperation {
		private final BranchPrefixes prefixes;
		private final RepositoryContext context;

		FeatureFlow(BranchPrefixes prefixes, RepositoryContext context) {
			super(prefixes, context, false);
			this.prefixes = prefixes;
			this.context = context;
		}

		@Override
		public void execute(@NotNull Reporter reporter) {
		}

		@Override
		protected RefName startBranch(@NotNull String name, @Nullable RefName base, FastForwardChecker checker, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter) throws GitException {
			// With no explicit base, the branch starts from the configured develop branch.
			final RefName from = base != null ? base : prefixes.getDevelopBranch();
			// Runs before any branch is created, so a refused check leaves no branch behind. The
			// last test expects "Branches have diverged." when the checker says no, and a develop
			// updated to its remote when it says yes.
			checkNotDiverged(from, false, checker, newDivergenceChecker(), reporter);
			// The name gets the local prefix; for example "feature/" plus "login" gives
			// feature/login.
			final RefName branch = RefName.fromName(prefixes.getLocalPrefix() + name);
			context.checkout(from, branch.getBranchName(), false, true, coOptions, reporter, ClientFlags.DEFAULT);
			// Records the start point in config; after starting "login" the test reads
			// refs/heads/develop from gitflow.branch.refs/heads/feature/login.base.
			setBaseBranch(branch, from, true);
			return branch;
		}

		@Override
		protected void finishBranch(@NotNull RefName branch, @Nullable String message, @NotNull FinishMode finishMode, boolean rebaseOnBase, boolean push,
		                            @NotNull FastForwardChecker checker, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter) throws GitException {
			// Reads the base recorded at start and falls back to develop. If that base is not a
			// local branch, it throws the "doesn't exists locally" GitException checked in the
			// second test.
			final RefName base = resolveBase(branch, prefixes.getDevelopBranch(), "feature");
			// The base must be checked out first, because the fast-forward merge then advances the
			// current branch to the feature's commit.
			switchTo(base, false, coOptions, reporter);
			// The push flag is not read in this method.
			new RepoCommandExecutor(context.getDirectory(), context.getEnvironment()).mergeFastForward(context.getGitRepository2().resolveCommit(branch), reporter);
			// Reached only when the merge succeeded, so a failing merge leaves the recorded base
			// in config.
			removeBranchConfig(branch);
		}

		@Override
		protected void completeBranch(@NotNull RefName branch, boolean fetch, boolean pull, @NotNull FastForwardChecker checker, FinishOptions finishOptions,
		                              @Nullable MessageOptions messageOptions, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter, @Nullable ProgressTracker progressTracker) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected RefName createBranch(@NotNull String name, @Nullable RefName base, boolean unready, @NotNull FastForwardChecker checker, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected void finishWithBase(@NotNull RefName branch, boolean fetch, boolean rebaseOnBase, @Nullable RefName base, boolean reset, boolean push, boolean pull, @Nullable String message,
		                              @NotNull FastForwardChecker checker, @NotNull FinishStrategy finishStrategy, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected RefName startBranchFrom(@NotNull String name, @Nullable RefName base, boolean unready, @NotNull FastForwardChecker checker, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected void finishWithBaseAndMessage(@NotNull RefName branch, boolean fetch, boolean rebaseOnBase, @Nullable RefName base, boolean reset, boolean push, @Nullable String message,
		                                        @NotNull FastForwardChecker checker, @NotNull FinishStrategy finishStrategy, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter) {
			throw new UnsupportedOperationException();
		}

		@Override
		protected RefName createBranchFromRevision(@NotNull String name, @Nullable RevisionSpec revSpec, boolean unready, @NotNull CheckoutOptions coOptions, @NotNull Reporter reporter) {
			throw new UnsupportedOperationException();
		}
	}

	/**
	 * All three checks return the same answer; false makes the start of a branch from a develop
	 * that is behind its remote fail.
	 */
	private static FastForwardChecker answering(boolean answer) {
		return new FastForwardChecker() {
			@Override
			public boolean canFastForward(@NotNull RefName branch, @NotNull RefName tracked) {
				return answer;
			}

			@Override
			public boolean canRebase(@NotNull RefName branch, @NotNull RefName tracked) {
				return answer;
			}

			@Override
			public boolean canMerge(@NotNull RefName branch, @NotNull RefName tracked) {
				return answer;
			}
		};
	}

	/** A clone of a bare remote, on main, with develop tracking origin/develop and Git-Flow set up with main as master. */
	private Path flowClone() throws Exception {
		// The upstream gets develop next to main, so the bare copy and the clone both have
		// origin/develop.
		final Path upstream = repoWithCommits(tmp.resolve("upstream"), 1);
		git(upstream, "branch", "develop");
		git(tmp, "clone", "-q", "--bare", upstream.toString(), "remote.git");
		git(tmp, "clone", "-q", tmp.resolve("remote.git").toUri().toString(), "local");
		final Path local = tmp.resolve("local");
		// Starting develop from the remote-tracking branch gives it origin/develop as its upstream
		// under git's default branch setup.
		git(local, "branch", "develop", "origin/develop");
		git(local, "config", "gitflow.branch.master", "main");
		return local;
	}

	private static FeatureFlow flow(Path dir) throws GitException {
		final FeatureFlow flow = new FeatureFlow(BranchPrefixes.read(open(dir).getConfig()), RepositoryContext.forRoot(dir, null, GitConfig.DEFAULT));
		// updateConfig writes the Git-Flow settings; the first test finds gitflow.prefix.feature
		// set to "feature/" although flowClone never set it.
		flow.updateConfig();
		return flow;
	}

	private static void commit(Path dir, String content) throws Exception {
		// Each call overwrites file.txt with the content and uses the content as the commit
		// message, so later log subjects can be compared with it.
		Files.writeString(dir.resolve("file.txt"), content);
		git(dir, "commit", "-q", "-am", content);
	}

	@Test
	void featureIsStartedFromDevelopAndFinishedIntoItWithPush() throws Exception {
		final Path local = flowClone();
		final FeatureFlow flow = flow(local);
		assertEquals("feature/", git(local, "config", "gitflow.prefix.feature"));
		assertEquals("main", git(local, "config", "gitflow.branch.master"));

		// A null base means develop; the feature is checked out right away.
		final RefName feature = flow.startFlow("login", null, answering(true), CheckoutOptions.DEFAULT, Reporter.SILENT);
		assertEquals("feature/login", git(local, "branch", "--show-current"));
		assertEquals("refs/heads/develop", git(local, "config", "gitflow.branch.refs/heads/feature/login.base"));
		commit(local, "login");

		// FinishMode.MERGE with push true. Afterwards develop is checked out locally, carries the
		// commit "login", and holds the same subject in the bare remote.
		flow.finishFlowBranch(feature, null, FinishMode.MERGE, false, true, answering(true), CheckoutOptions.DEFAULT, Reporter.SILENT);
		assertEquals("develop", git(local, "branch", "--show-current"));
		assertEquals("login", git(local, "log", "-1", "--format=%s", "develop"));
		assertEquals("login", git(tmp.resolve("remote.git"), "log", "-1", "--format=%s", "develop"));
		// git config exits with a failure status for a missing key, which the helper raises as
		// IOException; so the base entry was removed.
		assertThrows(IOException.class, () -> git(local, "config", "gitflow.branch.refs/heads/feature/login.base"));
	}

	@Test
	void finishingWithoutDevelopBranchFails() throws Exception {
		// This repository never gets a develop branch, so the branch's fallback base cannot be
		// found.
		final Path dir = repoWithCommits(tmp.resolve("repo"), 1);
		git(dir, "checkout", "-q", "-b", "feature/x");
		final FeatureFlow flow = flow(dir);
		final GitException e = assertThrows(GitException.class, () -> flow.finishFlowBranch(RefName.fromName("feature/x"), null, FinishMode.MERGE, false, false,
				answering(true), CheckoutOptions.DEFAULT, Reporter.SILENT));
		assertTrue(e.getMessage().startsWith("The base 'refs/heads/develop' doesn't exists locally"), e.getMessage());
	}

	@Test
	void pushToUnknownFlowRemoteFails() throws Exception {
		final Path local = flowClone();
		// The flow remote is named "nowhere", a remote that does not exist in the clone, so
		// finishing with push must fail.
		git(local, "config", "gitflow.origin", "nowhere");
		git(local, "branch", "--unset-upstream", "main");
		git(local, "checkout", "-q", "-b", "feature/x", "develop");
		final FeatureFlow flow = flow(local);
		final GitException e = assertThrows(GitException.class, () -> flow.finishFlowBranch(RefName.fromName("feature/x"), null, FinishMode.MERGE, false, true,
				answering(true), CheckoutOptions.DEFAULT, Reporter.SILENT));
		assertEquals("Remote 'nowhere' does not exist.", e.getMessage());
	}

	@Test
	void developBehindItsRemoteIsFastForwardedOnlyWhenAllowed() throws Exception {
		final Path local = flowClone();
		// Trace: develop tracks origin/develop, then a commit made on "work" is pushed as the
		// remote develop and fetched. Local develop is now one commit behind origin/develop. main
		// is checked out, so develop is not the current branch.
		git(local, "branch", "--set-upstream-to=origin/develop", "develop");
		git(local, "checkout", "-q", "-b", "work", "origin/develop");
		commit(local, "remote work");
		git(local, "push", "-q", "origin", "work:develop");
		git(local, "fetch", "-q");
		git(local, "checkout", "-q", "main");
		final FeatureFlow flow = flow(local);

		final GitException e = assertThrows(GitException.class, () -> flow.startFlow("a", null, answering(false), CheckoutOptions.DEFAULT, Reporter.SILENT));
		assertEquals("Branches have diverged.", e.getMessage());

		// With the checker allowing it, develop first moves to origin/develop, so feature/b starts
		// at "remote work".
		flow.startFlow("b", null, answering(true), CheckoutOptions.DEFAULT, Reporter.SILENT);
		assertEquals(git(local, "rev-parse", "origin/develop"), git(local, "rev-parse", "develop"));
		assertEquals("remote work", git(local, "log", "-1", "--format=%s", "feature/b"));

		git(local, "checkout", "-q", "work");
		commit(local, "more remote work");
		git(local, "push", "-q", "origin", "work:develop");
		git(local, "fetch", "-q");
		// This round has develop checked out while it lags, and it must still be fast-forwarded;
		// its upstream stays origin/develop.
		git(local, "checkout", "-q", "develop");
		flow.startFlow("c", null, answering(true), CheckoutOptions.DEFAULT, Reporter.SILENT);
		assertEquals("more remote work", git(local, "log", "-1", "--format=%s", "feature/c"));
		assertEquals("origin/develop", git(local, "rev-parse", "--abbrev-ref", "develop@{upstream}"));
	}

	@Test
	void nextReleaseAndHotfixNamesFollowTheHighestVersionTag() throws Exception {
		final Path dir = repoWithCommits(tmp.resolve("repo"), 1);
		// Tags are compared as versions, not as text: 1.10 beats 1.2. The next release raises the
		// second part to 1.11, and the hotfix appends .1 to give 1.10.1.
		git(dir, "tag", "1.2");
		git(dir, "tag", "1.10");
		git(dir, "branch", "release/Release-1");
		final BranchPrefixes prefixes = BranchPrefixes.read(open(dir).getConfig());
		final RefFilter refs = RefFilter.load(open(dir).getRepository(), true);
		assertEquals("1.11", FlowOperation.suggestReleaseName(refs, prefixes));
		assertEquals("1.10.1", FlowOperation.suggestHotfixName(refs, prefixes));
		assertEquals("Feature-1", FlowOperation.suggestFeatureName(refs, prefixes));

		// A higher third part (1.10.3) leaves the release suggestion at 1.11. The refs are loaded
		// again, because a RefFilter keeps the refs it saw when loaded.
		git(dir, "tag", "1.10.3");
		assertEquals("1.11", FlowOperation.suggestReleaseName(RefFilter.load(open(dir).getRepository(), true), prefixes));
	}
}

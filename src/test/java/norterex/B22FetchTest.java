/*
 * Tests fetching and repository-state reporting against real git repositories. cloneOfRemote
 * builds an upstream repository with the shared helper, copies it into a bare repository that
 * serves as origin, and clones that into a working copy; pushNewCommit then advances upstream and
 * pushes straight to the bare copy, so the working copy falls behind until something fetches. Both
 * helpers share the upstream and remote fields, so cloneOfRemote must run first in each test.
 * Outcomes of FetchCommand and RepositoryStateUpdater are checked by asking git itself.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.B04GitTestSupport.repoWithCommits;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B22FetchTest {
	@TempDir
	Path tmp;

	/**
	 * Set by cloneOfRemote and read by pushNewCommit and the tests; null until cloneOfRemote has
	 * run.
	 */
	private Path remote;
	private Path upstream;

	/** A bare "remote" cloned from upstream, and a clone of it tracking origin/main. */
	private Path cloneOfRemote() throws Exception {
		upstream = repoWithCommits(tmp.resolve("upstream"), 2);
		git(tmp, "clone", "-q", "--bare", upstream.toString(), "remote.git");
		remote = tmp.resolve("remote.git");
		// The clone gets origin as a file URI, the same form the tests later hand to GitUrl.parse.
		git(tmp, "clone", "-q", remote.toUri().toString(), "local");
		return tmp.resolve("local");
	}

	private void pushNewCommit() throws Exception {
		// commit -am stages only tracked files, so this relies on file.txt being tracked in
		// upstream's existing commits.
		Files.writeString(upstream.resolve("file.txt"), "new");
		git(upstream, "commit", "-q", "-am", "new");
		// Pushing by path to the bare repository leaves the local clone's origin/main on the old
		// commit until it fetches.
		git(upstream, "push", "-q", remote.toString(), "main");
	}

	private static FetchCommand fetchCommand(Path local, RepoContext context) {
		return new FetchCommand(new Repository3(local, ConfigFactory.getDefault()), ConfigFactory.getDefault(), context.getRepository(), GitConfig.DEFAULT);
	}

	@Test
	void fetchUpdatesTrackingBranchPrunesAndReportsProgress() throws Exception {
		final Path local = cloneOfRemote();
		// The branch is fetched once and then deleted on the remote, so origin/gone disappears
		// locally only if the fetch below prunes.
		git(remote, "branch", "gone", "main");
		git(local, "fetch", "-q");
		git(remote, "branch", "-D", "gone");
		// The tag exists only on the remote, so it reaches the clone only if the fetch brings
		// tags.
		git(remote, "tag", "v1", "main");
		pushNewCommit();
		final List<String> progress = new ArrayList<>();
		// Never cancels and keeps every progress text, so the test can check that git's progress
		// reached the client.
		final ClientFlags flags = new ClientFlags() {
			@Override
			public boolean isCancelled() {
				return false;
			}

			@Override
			public void setText(@Nullable String text) {
				progress.add(text);
			}
		};
		try (RepoContext context = new RepoContext(new RepoRef(local), ConfigFactory.getDefault())) {
			// The assertions below need this fetch to move origin/main, prune origin/gone and
			// bring tag v1.
			fetchCommand(local, context).fetch(new RemoteEntry("origin", GitUrl.parse(remote.toUri().toString())), null, true, true, false, 0, Reporter.SILENT, flags);
		}
		assertEquals(git(upstream, "rev-parse", "main"), git(local, "rev-parse", "origin/main"));
		// Empty output from the list means the stale tracking branch was pruned.
		assertEquals("", git(local, "branch", "-r", "--list", "origin/gone"));
		assertEquals("v1", git(local, "tag", "--list"));
		// Either phase name is accepted, as git may report either; the supplier prints all
		// captured texts on failure.
		assertTrue(progress.stream().anyMatch(text -> "Counting objects".equals(text) || "Enumerating objects".equals(text)), progress::toString);
	}

	/**
	 * Flattens each listener callback into a string so a test can compare the exact order of
	 * events as one list.
	 */
	private static final class StateRecorder implements RepositoryStateListener {
		final List<String> events = new ArrayList<>();

		@Override
		public void stateChanged(@NotNull Path repoDir, boolean nonDefaultState, @NotNull String branch, boolean empty) {
			events.add("state " + nonDefaultState + " " + branch + " " + empty);
		}

		@Override
		public void localStateUpdated(@NotNull Path repoDir) {
			events.add("local");
		}

		@Override
		public void remoteStateChanged(@NotNull Path repoDir, boolean remoteHasNewCommits) {
			events.add("remote " + remoteHasNewCommits);
		}

		@Override
		public void commitStateChanged(@NotNull Path repoDir, int aheadCount, int behindCount, @Nullable String trackedBranch) {
			events.add("commit " + aheadCount + "/" + behindCount + " " + trackedBranch);
		}
	}

	@Test
	void stateReportsAheadBehindAndNewRemoteCommits() throws Exception {
		final Path local = cloneOfRemote();
		// One local commit not on the remote plus one remote commit not yet fetched sets up ahead
		// 1 and, after a fetch, behind 1.
		Files.writeString(local.resolve("mine.txt"), "mine");
		git(local, "add", "mine.txt");
		git(local, "commit", "-q", "-m", "mine");
		pushNewCommit();
		final StateRecorder recorder = new StateRecorder();
		final ProgressDisplay display = text -> recorder.events.add("text " + text);
		try (RepoContext context = new RepoContext(new RepoRef(local), ConfigFactory.getDefault())) {
			RepositoryStateUpdater.updateState(local, new RepositoryLoader(true), context, recorder, display);
			// Before any fetch the clone counts 1 ahead and 0 behind, while the remote check still
			// reports new commits; each phase is announced through the display first.
			assertEquals(List.of("text Updating local state", "state false main false", "local",
					"commit 1/0 origin/main", "text Updating remote state", "remote true"), recorder.events);

			// After the fetch origin/main holds the new commit, so behind turns 1 and the remote
			// no longer has unseen commits; these calls get no display, so no text events appear.
			git(local, "fetch", "-q");
			recorder.events.clear();
			RepositoryStateUpdater.updateStatus(local, ContextPool.of(context), recorder, ProtocolFlags.NONE);
			RepositoryStateUpdater.reportUpdate(local, ContextPool.of(context), context.getSettings(), recorder, ProtocolFlags.NONE);
			assertEquals(List.of("commit 1/1 origin/main", "remote false"), recorder.events);
		}
	}

	@Test
	void unreachableRemoteFailsFetchAndRemoteState() throws Exception {
		final Path local = cloneOfRemote();
		// Moving the bare repository leaves origin's URL pointing at nothing.
		Files.move(remote, tmp.resolve("moved.git"));
		try (RepoContext context = new RepoContext(new RepoRef(local), ConfigFactory.getDefault())) {
			final GitException fetchError = assertThrows(GitException.class, () -> fetchCommand(local, context)
					.fetch(new RemoteEntry("origin", GitUrl.parse(remote.toUri().toString())), null, false, false, false, 0, Reporter.SILENT, ClientFlags.DEFAULT));
			assertTrue(fetchError.getMessage().contains("git fetch failed"), fetchError.getMessage());
			assertThrows(GitException.class, () -> RepositoryStateUpdater.reportUpdate(local, ContextPool.of(context), context.getSettings(), new StateRecorder(), ProtocolFlags.NONE));
			// With this remote setting false, reportUpdate no longer fails on the unreachable
			// remote and reports no new commits.
			git(local, "config", "remote.origin.norterexBackgroundFetch", "false");
			final StateRecorder recorder = new StateRecorder();
			RepositoryStateUpdater.reportUpdate(local, ContextPool.of(context), context.getSettings(), recorder, ProtocolFlags.NONE);
			assertEquals(List.of("remote false"), recorder.events);
		}
	}
}

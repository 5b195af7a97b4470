/*
 * Integration tests that run git jobs against a real repository. Each test gets a fresh one in a
 * temp directory with a single commit "one" of file f on main. After each job they read the
 * outcome back through the git helper: bisect reset, skip-worktree toggling, rebase, moving a ref
 * by drop, and status refresh. refNode and services are shared factories that B05ActionsTest uses
 * too.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B05GitJobsTest {
	@TempDir
	Path dir;

	@BeforeEach
	void init() throws Exception {
		// Identity is also written to the repository config, because the jobs under test run git
		// themselves, without the -c options the helper adds.
		git(dir, "init", "-q", "-b", "main", ".");
		git(dir, "config", "user.email", "t@example.com");
		git(dir, "config", "user.name", "T");
		commit("f", "1", "one");
	}

	@Test
	void bisectResetEndsTheSessionAndReportsTheRepository() throws Exception {
		commit("f", "2", "two");
		git(dir, "bisect", "start");
		git(dir, "bisect", "bad");
		// BISECT_LOG exists only while a bisect session runs, so these tests use it as the marker.
		assertTrue(Files.exists(dir.resolve(".git/BISECT_LOG")));

		BisectResetAction task = new BisectResetAction(new Repository3(dir, ConfigFactory.getDefault()));
		// A successful reset returns no follow-up and is expected to record a REPOSITORY change
		// for this repository in its notifier.
		assertNull(task.run(ClientFlags.DEFAULT, ProtocolFlags.NONE));

		assertFalse(Files.exists(dir.resolve(".git/BISECT_LOG")));
		assertTrue(task.getNotifier().getChanges().get(new RepoRef(dir)).contains(ChangeKind.REPOSITORY));
	}

	@Test
	void cancelledBisectResetLeavesTheSessionRunning() throws Exception {
		git(dir, "bisect", "start");
		// These flags answer true when asked whether the job is cancelled, so the job must stop
		// before it ends the session.
		ClientFlags cancelled = () -> true;
		new BisectResetAction(new Repository3(dir, ConfigFactory.getDefault())).run(cancelled, ProtocolFlags.NONE);
		assertTrue(Files.exists(dir.resolve(".git/BISECT_LOG")));
	}

	@Test
	void skipWorktreeTogglesTrackedFilesOnly() throws Exception {
		Files.writeString(dir.resolve("g"), "x");
		RepoRef ref = new RepoRef(dir);
		// f is tracked. g exists on disk but was never added, and its entry claims REMOVED.
		IndexEntry tracked = new IndexEntry(ref, "f", "0", IndexState.UNCHANGED, Set.of());
		IndexEntry removed = new IndexEntry(ref, "g", "0", IndexState.REMOVED, Set.of());

		new SkipWorktreeOperation(List.of(tracked, removed)).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// ls-files -v marks skip-worktree entries with S. Only f is listed, because g is not in
		// the index and must stay out of it.
		assertEquals("S f", git(dir, "ls-files", "-v"));

		IndexEntry flagged = new IndexEntry(ref, "f", "0", IndexState.UNCHANGED, Set.of("skip-worktree"));
		new SkipWorktreeOperation(List.of(flagged)).run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// An entry already flagged skip-worktree is toggled off, back to the normal cached mark H.
		assertEquals("H f", git(dir, "ls-files", "-v"));
	}

	@Test
	void skipWorktreeOnAMissingFileFails() {
		IndexEntry entry = new IndexEntry(new RepoRef(dir), "nope", "0", IndexState.UNCHANGED, Set.of());
		// A path that is not in the index makes the job fail with a TaskException.
		assertThrows(TaskException.class, () -> new SkipWorktreeOperation(List.of(entry)).run(ClientFlags.DEFAULT, ProtocolFlags.NONE));
	}

	@Test
	void rebaseActionRebasesOntoTheSelectedCommit() throws Exception {
		// The history is one on main. topic branches from it and adds g, then main adds its own
		// commit, and topic is checked out to be rebased onto it.
		String base = git(dir, "rev-parse", "HEAD");
		git(dir, "checkout", "-q", "-b", "topic");
		commit("g", "g", "topic");
		git(dir, "checkout", "-q", "main");
		commit("f", "2", "main");
		String onto = git(dir, "rev-parse", "HEAD");
		git(dir, "checkout", "-q", "topic");

		ActionContext ui = new ActionContext();
		RebaseAction action = new RebaseAction(ui, new GitContext(ClientFlags.DEFAULT), services());
		// Without repository state the action is disabled.
		assertFalse(action.isEnabled());

		ui.setRepoState(new RepoState(dir, ConfigFactory.getDefault()));
		ui.setSelection(new CommitSet(List.of(() -> onto, () -> base), null));
		action.refresh();
		// Two selected commits leave no single target, so the action stays disabled.
		assertFalse(action.isEnabled());

		ui.setSelection(new CommitSet(List.of(() -> onto), null));
		action.refresh();
		assertTrue(action.isEnabled());
		action.invoke();
		// After rebasing onto the main commit, the topic log reads topic, main, one, newest first.
		assertEquals(List.of("topic", "main", "one"), List.of(git(dir, "log", "--format=%s").split("\n")));
	}

	@Test
	void refDropMovesTheSelectedRefToTheSingleCommit() throws Exception {
		String first = git(dir, "rev-parse", "HEAD");
		git(dir, "branch", "other");
		commit("f", "2", "two");
		B05ActionsTest.TestRepo repo = new B05ActionsTest.TestRepo();
		repo.selectedRef = refNode(new RepoRef(dir), RefName.of("refs/heads/other"));
		// The two selected entries are one hash, so they still count as a single commit and other
		// is moved back to it.
		repo.commits = new CommitSet(List.of(() -> first, () -> first), null);
		RefDropAction action = new RefDropAction(repo, services());
		assertTrue(action.isEnabled());

		action.invoke();
		assertEquals(first, git(dir, "rev-parse", "other"));

		String head = git(dir, "rev-parse", "HEAD");
		repo.commits = new CommitSet(List.of(() -> head), null);
		action.invoke();
		assertEquals(head, git(dir, "rev-parse", "other"));

		repo.selectedRef = null;
		action.refresh();
		// Once the ref selection is gone, refresh must disable the action.
		assertFalse(action.isEnabled());
	}

	@Test
	void statusRefreshReadsTheStatusAndMarksTheRepositoryChanged() throws Exception {
		Files.writeString(dir.resolve("f"), "changed");
		RepoRef ref = new RepoRef(dir);
		ChangeNotifier registry = new ChangeNotifier();

		// The file is edited but not staged, which porcelain status reports as " M": a blank index
		// column and M for the working tree.
		assertTrue(new StatusRefreshHandler(new FileStatusOwner(registry), ref).handle(ref.getRepoContext(), new Session(), new Request(), ClientFlags.DEFAULT, ProtocolFlags.NONE));

		assertEquals(" M", StatusCaches.get(ref.getRepoContext()).getStatuses().get("f"));
		assertTrue(registry.getChanges().get(ref).contains(ChangeKind.CHANGED));
	}

	@Test
	void statusRefreshRejectsMissingArguments() {
		RepoRef ref = new RepoRef(dir);
		StatusRefreshHandler handler = new StatusRefreshHandler(new FileStatusOwner(new ChangeNotifier()), ref);
		// A null request is refused with IllegalArgumentException rather than skipped.
		assertThrows(IllegalArgumentException.class, () -> handler.handle(ref.getRepoContext(), new Session(), null, ClientFlags.DEFAULT, ProtocolFlags.NONE));
	}

	/**
	 * A minimal ref node. Its label is the short ref name, so refs/heads/main shows as main, and
	 * it has no target commit.
	 */
	static RefNode refNode(RepoRef owner, RefName name) {
		return new RefNode() {
			public RepoRef getOwner() {
				return owner;
			}

			public RefName getRef() {
				return name;
			}

			public String getLabel() {
				return name.getShortName();
			}

			public CommitId getTarget() {
				return null;
			}
		};
	}

	static ServiceContext services() {
		// Runnable::run runs submitted work inline, so every job has finished when invoke returns.
		return new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
	}

	/**
	 * Writes, stages and commits one file, so each call adds exactly one commit with the given
	 * message.
	 */
	private void commit(String file, String content, String message) throws Exception {
		Files.writeString(dir.resolve(file), content);
		git(dir, "add", file);
		git(dir, "commit", "-q", "-m", message);
	}
}

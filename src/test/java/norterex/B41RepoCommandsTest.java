/*
 * Tests repository actions that ask for text: rename branch, fetch, stash save and apply, commit,
 * track remote branch, add submodule, annotated tag and commit-and-push. enterLater fills the
 * first text field of the visible dialog and presses OK. contextOf wraps a repository in an
 * ActionContext, and B42MainWindowCommandsTest reuses both helpers. Each test builds a repository,
 * runs the action synchronously through services and checks the result with git.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B41RepoCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Tasks run at once on the test thread, so most actions are finished when perform returns.
	 */
	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	/**
	 * Holds only the repository state with no selection; tests that need a ref set the selection
	 * themselves.
	 */
	static ActionContext contextOf(Path repository) {
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repository, ConfigFactory.getDefault()));
		return context;
	}

	/**
	 * Queued with asyncExec, so it runs when the action's dialog spins the event loop. It stops
	 * after the first visible, undisposed shell, so each call answers one dialog. If no shell is
	 * visible at that point, it does nothing.
	 */
	static void enterLater(String text) {
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.isDisposed() && shell.isVisible()) {
					SwtTestSupport.findAll(shell, Text.class).get(0).setText(text);
					SwtTestSupport.click(shell, "OK");
					return;
				}
			}
		});
	}

	@Test
	void renamesTheCurrentBranchToTheEnteredName() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		final ActionContext context = contextOf(repo);
		final RenameBranchAction action = new RenameBranchAction(services);
		// The fresh repository has a current branch, main, so renaming is enabled.
		assertTrue(action.isEnabled(context));

		enterLater("topic");
		action.perform(context);

		assertEquals("topic", B04GitTestSupport.git(repo, "branch", "--show-current"));
	}

	@Test
	void fetchesTheCommitsOfALocalBareRemote() throws Exception {
		// origin is cloned bare into remote.git, which is cloned into clone. The new commit is
		// pushed to remote.git only after that, so clone lacks it until the fetch.
		final Path origin = B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		B04GitTestSupport.git(dir, "clone", "-q", "--bare", origin.toString(), "remote.git");
		B04GitTestSupport.git(dir, "clone", "-q", dir.resolve("remote.git").toString(), "clone");
		Files.writeString(origin.resolve("file.txt"), "newer");
		B04GitTestSupport.git(origin, "commit", "-q", "-am", "newer");
		B04GitTestSupport.git(origin, "push", "-q", dir.resolve("remote.git").toString(), "main");

		new FetchAction(services).perform(contextOf(dir.resolve("clone")));

		// The fetch must move origin/main in the clone to origin's new HEAD.
		assertEquals(B04GitTestSupport.git(origin, "rev-parse", "HEAD"), B04GitTestSupport.git(dir.resolve("clone"), "rev-parse", "origin/main"));
	}

	@Test
	void stashesTheChangesUnderTheMessageAndAppliesThemAgain() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		Files.writeString(repo.resolve("file.txt"), "changed");
		final ActionContext context = contextOf(repo);

		enterLater("work in progress");
		new StashSaveAction(services).perform(context);
		// The stash list line ends with the entered message. The assertion expects the file back
		// at its committed content, "content 0".
		assertTrue(B04GitTestSupport.git(repo, "stash", "list").endsWith("work in progress"));
		assertEquals("content 0", Files.readString(repo.resolve("file.txt")));

		// Answers the confirmation that the apply asks for.
		SwtTestSupport.clickLater("OK");
		new StashApplyAction(services).perform(context);
		assertEquals("changed", Files.readString(repo.resolve("file.txt")));
	}

	@Test
	void commitsTheChangedFileUnderTheEnteredMessage() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		// Sets the committer identity, since git needs a name and email to create a commit.
		B04GitTestSupport.git(repo, "config", "user.name", "Test");
		B04GitTestSupport.git(repo, "config", "user.email", "test@example.com");
		Files.writeString(repo.resolve("file.txt"), "changed");

		enterLater("change the file");
		new CommitChangesAction(services, new CommitSettings(services.getSettings())).perform(contextOf(repo));
		// Waits until the action marks repository states for refresh; the test treats that as the
		// end of the commit.
		SwtTestSupport.pumpUntil(() -> services.getRepositoryStates().isRefreshNeeded());

		assertEquals("change the file", B04GitTestSupport.git(repo, "log", "-1", "--format=%s"));
	}

	@Test
	void checksOutALocalBranchTrackingTheSelectedRemoteBranch() throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		B04GitTestSupport.git(dir, "clone", "-q", dir.resolve("origin").toString(), "clone");
		final Path clone = dir.resolve("clone");
		final ActionContext context = contextOf(clone);
		// Selects the remote branch origin/main. The entered name "feature" must become the
		// checked-out branch with origin/main as its upstream.
		context.setSelection(new CommitSet(List.of(), RefName.of("refs/remotes/origin/main")));
		final TrackBranchAction action = new TrackBranchAction(services);
		assertTrue(action.isEnabled(context));

		enterLater("feature");
		action.perform(context);

		assertEquals("feature", B04GitTestSupport.git(clone, "branch", "--show-current"));
		assertEquals("origin/main", B04GitTestSupport.git(clone, "rev-parse", "--abbrev-ref", "feature@{upstream}"));
	}

	@Test
	void registersTheRepositoryAtTheEnteredPathAsSubmodule() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		// A separate repository inside repo at lib, to be registered by its path. The path entry
		// and a further OK are queued in that order.
		B04GitTestSupport.repoWithCommits(repo.resolve("lib"), 1);

		enterLater("lib");
		SwtTestSupport.clickLater("OK");
		new SubmoduleAddAction(services).perform(contextOf(repo));

		assertTrue(Files.readString(repo.resolve(".gitmodules")).contains("path = lib"));
		// Index mode 160000 is git's gitlink entry, which shows lib is recorded as a submodule and
		// not as ordinary files.
		assertTrue(B04GitTestSupport.git(repo, "ls-files", "--stage", "lib").startsWith("160000"));
	}

	@Test
	void annotatedTagIsAddedToHeadWithTheEnteredMessage() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		B04GitTestSupport.git(repo, "config", "user.name", "Test");
		B04GitTestSupport.git(repo, "config", "user.email", "test@example.com");

		// The tag name prompt is answered first, and the message prompt 500 ms later. The
		// repository state is refreshed from the opened repository before the action reads it.
		enterLater("v1.0");
		Display.getDefault().timerExec(500, () -> enterLater("first release"));
		final ActionContext context = new ActionContext();
		context.setRepoState(RepoState.update(new RepoState(repo, ConfigFactory.getDefault()), B04GitTestSupport.open(repo)));
		new TagAction(services, true).perform(context);

		// cat-file reporting "tag" shows an annotated tag object. v1.0^{} peels the tag to its
		// commit, which must be HEAD.
		assertEquals("tag", B04GitTestSupport.git(repo, "cat-file", "-t", "v1.0"));
		assertEquals("first release", B04GitTestSupport.git(repo, "tag", "-l", "--format=%(contents:subject)", "v1.0"));
		assertEquals(B04GitTestSupport.git(repo, "rev-parse", "HEAD"), B04GitTestSupport.git(repo, "rev-parse", "v1.0^{}"));
	}

	@Test
	void commitAndPushSendsTheNewCommitToTheRemote() throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		// The relative names origin and remote.git resolve against dir, where git runs.
		B04GitTestSupport.git(dir, "clone", "-q", "--bare", "origin", "remote.git");
		B04GitTestSupport.git(dir, "clone", "-q", "remote.git", "local");
		final Path local = dir.resolve("local");
		B04GitTestSupport.git(local, "config", "user.name", "Test");
		B04GitTestSupport.git(local, "config", "user.email", "test@example.com");
		Files.writeString(local.resolve("file.txt"), "changed");

		enterLater("change and share");
		// The Push click is delayed by one second so it lands after the commit message prompt has
		// been answered.
		Display.getDefault().timerExec(1000, () -> SwtTestSupport.clickLater("Push"));
		new CommitAndPushAction(services).perform(contextOf(local));
		// The push can finish after perform returns, so the test pumps until the remote's newest
		// subject matches. A failing git call counts as not finished yet.
		SwtTestSupport.pumpUntil(() -> {
			try {
				return B04GitTestSupport.git(dir.resolve("remote.git"), "log", "-1", "--format=%s", "main").equals("change and share");
			} catch (Exception e) {
				return false;
			}
		});

		assertEquals(B04GitTestSupport.git(local, "rev-parse", "HEAD"), B04GitTestSupport.git(dir.resolve("remote.git"), "rev-parse", "main"));
	}
}

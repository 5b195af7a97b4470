/*
 * Tests option dialogs of the main window: commit options with amend, push options to the upstream
 * branch, and the static search for commits that touched a text.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.B41RepoCommandsTest.contextOf;
import static norterex.B41RepoCommandsTest.enterLater;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B42MainWindowCommandsTest {
	@TempDir
	Path dir;

	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	@Test
	void commitOptionsAmendTheLastCommitUnderTheEnteredMessage() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.com");
		// The options action receives the commit and commit-and-push actions, each wrapped in an
		// ActionCommand. The remaining collaborators are null and the commit options start from an
		// empty string.
		final CommitOptionsAction options = new CommitOptionsAction(new ActionCommand(new CommitChangesAction(services, new CommitSettings(services.getSettings())), new ActionContext()),
				new ActionCommand(new CommitAndPushAction(services), new ActionContext()), services, null, new CommitSettings(services.getSettings()), null,
				new CommitOptions(""), null, null);

		// The amend option and OK are queued first. The message prompt that follows is answered
		// 500 ms later.
		SwtTestSupport.clickLater("Amend the last commit");
		SwtTestSupport.clickLater("OK");
		Display.getDefault().timerExec(500, () -> enterLater("commit 1, reworded"));
		options.perform(contextOf(repo));
		SwtTestSupport.pumpUntil(() -> services.getRepositoryStates().isRefreshNeeded());

		// The log lists subjects newest first. There are still two commits, and the newest now has
		// the entered subject, so the amend replaced commit 1 instead of adding a commit.
		assertEquals("commit 1, reworded\ncommit 0", git(repo, "log", "--format=%s"));
	}

	@Test
	void pushOptionsPushTheCurrentBranchToItsUpstreamBranch() throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		git(dir, "clone", "-q", "--bare", "origin", "remote.git");
		git(dir, "clone", "-q", "remote.git", "local");
		final Path local = dir.resolve("local");
		Files.writeString(local.resolve("file.txt"), "changed");
		git(local, "commit", "-q", "-am", "local change");

		// local is one commit ahead of remote.git. Choosing the upstream option and OK must bring
		// remote.git's main to local HEAD.
		SwtTestSupport.clickLater("Push the current branch to its upstream branch");
		SwtTestSupport.clickLater("OK");
		new PushOptionsAction(null, null, null, null, services, null).perform(contextOf(local));

		assertEquals(git(local, "rev-parse", "HEAD"), git(dir.resolve("remote.git"), "rev-parse", "main"));
	}

	@Test
	void investigateFindsTheCommitsThatAddedOrRemovedTheText() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 3);

		// The text "content 1" is added in commit 1 and replaced in commit 2, going by the file
		// contents the other tests expect. The result must therefore match the two newest log
		// lines in the "%h Test: %s" format.
		final String found = InvestigateAction.investigate(repo, "content 1");

		assertEquals(2, found.lines().count());
		assertEquals(git(repo, "log", "--format=%h Test: %s", "-2"), found.trim());
	}
}

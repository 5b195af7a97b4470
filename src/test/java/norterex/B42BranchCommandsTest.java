/*
 * Tests branch actions: cherry-pick, reset, clean and delete branch. logOf fakes a log selection
 * as a B05ActionsTest.TestRepo, whose commits come from resolving revisions with rev-parse.
 * Dialogs are answered by clicks queued before each blocking call.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static norterex.SwtTestSupport.clickLater;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B42BranchCommandsTest {
	@TempDir
	Path dir;

	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	/**
	 * Resolves each revision to a hash up front and captures it in a CommitId lambda. With no
	 * revisions the commit set is empty, and the selected ref is always null.
	 */
	private static B05ActionsTest.TestRepo logOf(Path repo, String... revisions) throws Exception {
		final B05ActionsTest.TestRepo log = new B05ActionsTest.TestRepo();
		log.state = new RepoState(repo, ConfigFactory.getDefault());
		final List<CommitId> commits = new ArrayList<>();
		for (String revision : revisions) {
			final String hash = git(repo, "rev-parse", revision);
			commits.add(() -> hash);
		}
		log.commits = new CommitSet(commits, null);
		return log;
	}

	@Test
	void cherryPickAppliesTheSelectedCommitOntoTheCurrentBranch() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		// old starts at commit 0. Cherry-picking main's commit 1 onto it adds a commit with the
		// subject "commit 1" whose parent equals main~1, and file.txt becomes "content 1".
		git(repo, "checkout", "-q", "-b", "old", "HEAD~1");

		clickLater("Cherry-pick");
		new BaseSelectAction(new CherryPickCommitsCommand(services), logOf(repo, "main")).invoke();

		assertEquals("commit 1", git(repo, "log", "-1", "--format=%s"));
		assertEquals(git(repo, "rev-parse", "main~1"), git(repo, "rev-parse", "old~1"));
		assertEquals("content 1", Files.readString(repo.resolve("file.txt")));
	}

	@Test
	void resetMovesTheBranchToTheSelectedCommitKeepingTheWorkingTree() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		final String parent = git(repo, "rev-parse", "HEAD~1");
		final ResetBranchSelectAction reset = new ResetBranchSelectAction(services, logOf(repo, "HEAD~1"));
		// With no commit selected, reset is disabled.
		assertFalse(new ResetBranchSelectAction(services, logOf(repo)).isEnabled());

		clickLater("OK");
		// HEAD moves to the parent, but file.txt keeps "content 1". Status therefore shows it as
		// modified, so the working tree was left alone.
		reset.invoke();

		assertEquals(parent, git(repo, "rev-parse", "HEAD"));
		assertEquals("content 1", Files.readString(repo.resolve("file.txt")));
		assertEquals("M file.txt", git(repo, "status", "--porcelain"));
	}

	@Test
	void cleanDeletesTheUntrackedFilesOnceConfirmed() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		Files.writeString(repo.resolve("stray.txt"), "stray");
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));

		clickLater("Delete");
		// Only the untracked stray.txt is removed; the tracked file.txt remains.
		new CleanAction(services).perform(context);

		assertTrue(Files.notExists(repo.resolve("stray.txt")));
		assertTrue(Files.exists(repo.resolve("file.txt")));
	}

	@Test
	void deleteBranchRemovesAnUnmergedBranchWhenForcedButNeverTheCurrentOne() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		git(repo, "checkout", "-q", "-b", "old", "HEAD~1");
		// The empty commit exists only on old, so old is not merged into main and deleting it
		// needs force.
		git(repo, "commit", "-q", "--allow-empty", "-m", "unmerged");
		git(repo, "checkout", "-q", "main");
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
		final DeleteBranchAction delete = new DeleteBranchAction(services);
		context.setSelection(new CommitSet(List.of(), RefName.branch("main")));
		// main is the current branch, so the delete action is disabled for it.
		assertFalse(delete.isEnabled(context));
		context.setSelection(new CommitSet(List.of(), RefName.branch("old")));

		// Ticks the force option and presses OK on every visible shell once the dialog spins the
		// event loop.
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (shell.isVisible()) {
					SwtTestSupport.click(shell, "Delete even if not merged");
					SwtTestSupport.click(shell, "OK");
				}
			}
		});
		delete.perform(context);

		// Listing only main shows old is gone while the current branch stayed.
		assertEquals("main", git(repo, "branch", "--format=%(refname:short)"));
	}
}

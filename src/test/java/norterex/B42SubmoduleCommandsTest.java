/*
 * Builds a super repository with a "lib" submodule and runs the update, reset and remove submodule
 * actions on it. The reset and remove actions ask for input, so enter queues SWT callbacks
 * beforehand that type the submodule path and then confirm.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B42SubmoduleCommandsTest {
	@TempDir
	Path dir;

	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	/**
	 * lib gets two commits, so the super repository records lib's newer commit; the tests move lib
	 * back with HEAD~1 to make the two differ.
	 */
	private Path superWithLib() throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("lib"), 2);
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("super"), 1);
		git(repo, "submodule", "add", "-q", "../lib", "lib");
		git(repo, "commit", "-q", "-m", "lib");
		return repo;
	}

	private static ActionContext contextOf(Path repo) {
		final ActionContext context = new ActionContext();
		context.setRepoState(new RepoState(repo, ConfigFactory.getDefault()));
		return context;
	}

	@Test
	void updateChecksOutTheCommitsTheRepositoryRecordsForItsSubmodules() throws Exception {
		final Path repo = superWithLib();
		git(repo.resolve("lib"), "checkout", "-q", "HEAD~1");

		new SubmoduleUpdateAction(services).perform(contextOf(repo));

		assertEquals("content 1", Files.readString(repo.resolve("lib/file.txt")));
		// An empty porcelain status means the submodule is on the commit the super repository
		// records again.
		assertEquals("", git(repo, "status", "--porcelain"));
	}

	@Test
	void resetChecksOutTheRecordedCommitOfTheEnteredSubmoduleOnceConfirmed() throws Exception {
		final Path repo = superWithLib();
		git(repo.resolve("lib"), "checkout", "-q", "HEAD~1");
		enter("lib", "Reset");

		// The reset goes through SubmoduleUnregisterAction, built with a SubmoduleResetCommand and
		// the reset command name.
		new SubmoduleUnregisterAction(services, new SubmoduleResetCommand(services), CommandNames.resetSubmodule()).perform(contextOf(repo));

		assertEquals("", git(repo, "status", "--porcelain"));
	}

	@Test
	void removeDeletesTheEnteredSubmoduleOnceConfirmed() throws Exception {
		final Path repo = superWithLib();
		enter("lib", "Remove");

		new SubmoduleRemoveAction(services).perform(contextOf(repo));

		assertFalse(Files.exists(repo.resolve("lib")));
		assertEquals("", git(repo, "ls-files", "lib"));
		// Either .gitmodules is deleted outright or it is kept without a lib entry; both cases
		// pass.
		assertTrue(!Files.exists(repo.resolve(".gitmodules")) || !Files.readString(repo.resolve(".gitmodules")).contains("lib"));
	}

	/**
	 * asyncExec runs once the event loop turns while the dialog is open; it fills the first Text
	 * of the first visible shell and clicks OK. The confirm button is clicked by its label 500 ms
	 * later.
	 */
	private static void enter(String path, String confirm) {
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.isDisposed() && shell.isVisible()) {
					SwtTestSupport.findAll(shell, Text.class).get(0).setText(path);
					SwtTestSupport.click(shell, "OK");
					return;
				}
			}
		});
		Display.getDefault().timerExec(500, () -> SwtTestSupport.clickLater(confirm));
	}
}

/*
 * Creates a real rebase conflict, then drives `RebaseProcessPage` to abort it. The steps are: show
 * the page, tick the abort radio button and fire its Selection event, call `captureState`, then
 * ask `createProcess` for the operation. Running that operation must leave no rebase in progress
 * and restore the topic branch and its file content.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B11RebasePageTest {
	@TempDir
	Path dir;

	@Test
	void conflictedRebaseIsAborted() throws Exception {
		// The repository starts with one commit; `file.txt` is then changed differently on `topic`
		// and on `main`, so rebasing `topic` onto `main` must conflict.
		B04GitTestSupport.repoWithCommits(dir, 1);
		git(dir, "checkout", "-q", "-b", "topic");
		Files.writeString(dir.resolve("file.txt"), "topic");
		git(dir, "commit", "-q", "-am", "topic");
		git(dir, "checkout", "-q", "main");
		Files.writeString(dir.resolve("file.txt"), "main");
		git(dir, "commit", "-q", "-am", "main");
		git(dir, "checkout", "-q", "topic");
		// The helper throws because `git rebase` exits with an error on conflict, which leaves the
		// repository mid-rebase for the page to handle.
		assertThrows(Exception.class, () -> git(dir, "rebase", "main"));

		Display.getDefault();
		ServiceContext services = new ServiceContext(new ProgressMonitor(), Executors.newSingleThreadExecutor(), new ChangeNotifier());
		RebaseProcessPage page = new RebaseProcessPage(false, services);
		page.beforeShow();
		assertTrue(page.getOkButton().isEnabled());
		Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
		Button abort = find(page.getShell(), "Abort rebase");
		abort.setSelection(true);
		// `setSelection` alone sends no event, so one is fired to let the page record the abort
		// choice.
		abort.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event());
		// Must come after the click and before `createProcess`, so the captured state includes the
		// abort choice.
		page.captureState();
		RebaseContinueBase process = page.createProcess(repository);
		assertInstanceOf(RebaseAbortOperation.class, process);
		process.run(ClientFlags.DEFAULT, ProtocolFlags.NONE);
		// git keeps `.git/rebase-merge` while a rebase is in progress; its absence shows the abort
		// finished.
		assertFalse(Files.exists(dir.resolve(".git/rebase-merge")));
		assertEquals("topic", git(dir, "rev-parse", "--abbrev-ref", "HEAD"));
		assertEquals("topic", Files.readString(dir.resolve("file.txt")));
		page.getShell().dispose();
	}

	/**
	 * Depth-first search over the widget tree; returns the first button with exactly this text, or
	 * null if none matches.
	 */
	private static Button find(Control control, String text) {
		if (control instanceof Button && text.equals(((Button) control).getText())) {
			return (Button) control;
		}
		if (control instanceof org.eclipse.swt.widgets.Composite) {
			for (Control child : ((org.eclipse.swt.widgets.Composite) control).getChildren()) {
				Button found = find(child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}

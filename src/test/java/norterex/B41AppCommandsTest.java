/*
 * Checks three application-wide actions: selecting all text in the focused control, exiting, which
 * disposes the window, and clearing caches, which makes the registry return a new commit source.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B41AppCommandsTest {
	@Test
	void selectAllSelectsTheFocusedTextAndExitClosesTheWindows() {
		final Shell shell = new Shell(Display.getDefault());
		final Text text = new Text(shell, SWT.SINGLE);
		text.setText("commit message");
		shell.open();
		text.setFocus();
		// Focus arrives through the event loop, so the test pumps until the text is the focus
		// control before Select All looks for it.
		SwtTestSupport.pumpUntil(() -> shell.getDisplay().getFocusControl() == text);

		new SelectAllAction(new ActionContext(), () -> shell).run();
		// "commit message" has 14 characters, so the selection from 0 to 14 covers all of it.
		assertEquals(new Point(0, 14), text.getSelection());

		new ExitAction(new ActionContext(), () -> shell, new ProgressMonitor(shell)).run();
		assertTrue(shell.isDisposed());
	}

	@Test
	void clearCachesDropsTheCommitSources(@TempDir Path repository) {
		// The source is looked up before and after clearing; assertNotSame shows that the registry
		// built a new one.
		final CommitSource before = ObjectRegistry.get().lookup(repository);

		new ClearCachesAction().run();

		assertNotSame(before, ObjectRegistry.get().lookup(repository));
	}
}

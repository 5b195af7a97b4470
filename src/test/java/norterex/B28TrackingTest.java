/*
 * Tests the action that edits a repository's local git config. The editor dialog is driven by a
 * timer that keeps polling until the dialog appears and then saves an edit. The action's callback
 * records each saved path. The test pumps SWT events until that callback fires or ten seconds
 * pass. A second test checks that the action rejects a missing or non-repository selection.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B28TrackingTest {
	@TempDir
	Path temp;

	/**
	 * The support returns a runner that calls the given Runnable at once, so the action's work
	 * runs on the calling thread.
	 */
	private static final ActionSupport WINDOW = () -> (commits, name, run) -> run.run();

	@Test
	void localConfigEditOpensTheRepositoryConfig() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(temp.resolve("repo"), 1);
		final List<Path> edited = new ArrayList<>();
		final RepositoryAction action = ConfigEditAction.createLocal(null, () -> Path.of("/usr/bin/git"), edited::add, WINDOW);
		final ActionState state = new ActionState(new RepoState(dir, ConfigFactory.getDefault()), List.of());
		assertTrue(action.accepts(state));

		final Display display = Display.getDefault();
		// The Runnable re-arms itself every 100 ms until a visible "Edit Config" shell exists,
		// then appends a section to its first Text and clicks Save.
		final Runnable saveEditor = new Runnable() {
			@Override
			public void run() {
				for (Shell shell : display.getShells()) {
					if (shell.isVisible() && "Edit Config".equals(shell.getText())) {
						final Text text = SwtTestSupport.findAll(shell, Text.class).get(0);
						text.setText(text.getText() + "[norterex]\n\tedited = yes\n");
						SwtTestSupport.click(shell, "Save");
						return;
					}
				}
				display.timerExec(100, this);
			}
		};
		display.timerExec(100, saveEditor);
		action.perform(state);
		// Events are pumped until the edited callback fires, sleeping 10 ms whenever no event is
		// pending, for at most ten seconds.
		final long end = System.currentTimeMillis() + 10_000;
		while (edited.isEmpty() && System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				Thread.sleep(10);
			}
		}
		// A negative delay cancels the timer, so a still-pending poll does not outlive the test.
		display.timerExec(-1, saveEditor);

		assertEquals("yes", git(dir, "config", "--local", "--get", "norterex.edited"));
		assertEquals(List.of(dir), edited);
	}

	@Test
	void localConfigEditNeedsAConfigurableRepository() {
		final RepositoryAction action = ConfigEditAction.createLocal(null, () -> Path.of("/usr/bin/git"), path -> {
		}, WINDOW);
		final RepoState outside = new RepoState(temp, ConfigFactory.getDefault());
		// A state with no repository and a selected directory that is not a repository are both
		// rejected.
		assertFalse(action.accepts(new ActionState(null, List.of())));
		assertFalse(action.accepts(new ActionState(null, List.of(new SelectedRepository(outside, outside)))));
	}
}

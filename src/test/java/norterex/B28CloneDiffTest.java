/*
 * Tests the local-directory page of the clone wizard and a full clone from a file URL. history
 * creates a CloneHistory backed by a fresh preferences node. page builds the page's controls on a
 * test shell. The tests set the page's first Combo to a directory and then commit or validate the
 * page. The first test also drives the wizard through its clone step until it finishes.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.prefs.Preferences;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B28CloneDiffTest {
	@TempDir
	Path temp;

	private static CloneHistory history() {
		// System.nanoTime() makes the node name unique, so runs do not see each other's stored
		// clone history.
		return new CloneHistory(new PreferenceStore(Preferences.userRoot().node("norterex-b28-test-" + System.nanoTime())), new ConfigNode());
	}

	private static LocalDirectoryClonePage page(CloneHistory history, CloneRepositoryAction action, Shell shell) {
		final LocalDirectoryClonePage page = new LocalDirectoryClonePage(new UiSettings(), history, action, new ProgressMonitor(shell));
		page.createControl(shell);
		return page;
	}

	@Test
	void localDirectoryPageClonesIntoRepositoryNamedChildOfNonEmptyDirectory() throws Exception {
		final Path source = B04GitTestSupport.repoWithCommits(temp.resolve("proj"), 1);
		final Path parent = Files.createDirectories(temp.resolve("work"));
		// The file makes the parent non-empty, so the page must clone into a child named after the
		// source repository, "proj".
		Files.writeString(parent.resolve("other.txt"), "x");
		final CloneHistory history = history();
		final CloneRepositoryAction action = B23Test.wizard(null, history);
		final String url = "file://" + source;
		action.setLocation(Location.of(GitUrl.parse(url)));
		final Shell shell = new Shell(Display.getDefault());
		final LocalDirectoryClonePage page = page(history, action, shell);
		SwtTestSupport.findAll(shell, Combo.class).get(0).setText(parent.toString());

		page.commit();
		final Path target = parent.resolve("proj");
		assertEquals(target, action.getWorkingPath());
		assertEquals(target, history.getLastRepositoryPath());

		// The first Combo of the wizard's own shell receives the URL. The first performAction
		// advances to the CloneStep, and the second runs the clone until the action is finished.
		SwtTestSupport.findAll(action.getShell(), Combo.class).get(0).setText(url);
		action.performAction();
		B23Test.pumpUntil(() -> action.getCurrentStep() instanceof CloneStep);
		action.performAction();
		B23Test.pumpUntil(action::isFinished);
		assertEquals(0, action.getStatusCode());
		// The source repository has one commit, whose file.txt holds "content 0".
		assertEquals("content 0", Files.readString(target.resolve("file.txt")));
		shell.dispose();
	}

	@Test
	void localDirectoryPageAsksForDirectoryWhileNoneIsEntered() {
		final CloneHistory history = history();
		final CloneRepositoryAction action = B23Test.wizard(null, history);
		final Shell shell = new Shell(Display.getDefault());
		final LocalDirectoryClonePage page = page(history, action, shell);
		// An empty directory field makes validate return the prompt instead of accepting the page.
		SwtTestSupport.findAll(shell, Combo.class).get(0).setText("");

		assertEquals("Please select an empty, local directory for the new repository.", page.validate());
		action.close();
		shell.dispose();
	}
}

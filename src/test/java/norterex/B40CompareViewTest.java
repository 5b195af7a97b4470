/*
 * Drives ChangeCompareView end to end on a modified file: loading through a navigator, then
 * staging and reverting hunks from its context menu. Persisted compare state goes to a user
 * preferences node, which is removed after each test. choose() builds the view's menu for one diff
 * line and fires the item with a given title. The stub navigator offers only f.txt and hands its
 * change listener back to the test. Running that listener is what makes the view load the file.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B40CompareViewTest {
	@TempDir
	Path dir;
	private final Shell shell = new Shell(Display.getDefault());
	/**
	 * A fixed node path under the user root; close() removes the node so stored state does not
	 * carry over into the next run.
	 */
	private final java.util.prefs.Preferences node = java.util.prefs.Preferences.userRoot().node("norterex-test/b40");

	@AfterEach
	void close() throws Exception {
		shell.dispose();
		node.removeNode();
	}

	/**
	 * Lets the view add its actions for a diff line to a MenuBuilder, then fills a real Menu. It
	 * selects the item whose text matches exactly by sending SWT.Selection. If no item matches, it
	 * throws AssertionError so a missing action fails the test.
	 */
	private void choose(ChangeCompareView view, int line, String title) {
		final MenuBuilder builder = new MenuBuilder();
		view.decorateSelection(view.changesState.getCurrent().getSide(), 3, new DiffLocation(line), builder);
		final Menu menu = new Menu(shell);
		builder.fill(menu);
		for (MenuItem item : menu.getItems()) {
			if (title.equals(item.getText())) {
				item.notifyListeners(SWT.Selection, new Event());
				return;
			}
		}
		throw new AssertionError(title + " not offered");
	}

	@Test
	void showsTheWorkingTreeChangesOfTheCurrentFileThenStagesAndRevertsHunks() throws Exception {
		B04GitTestSupport.modifiedFile(dir);
		final Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
		final RepositoryFile file = new RepositoryFile(repository, PathPrefix.of("f.txt"), IndexState.UNCHANGED, WorktreeState.MODIFIED, null);
		final ChangeCompareView view = new ChangeCompareView(new ViewHost() {}, () -> new FileTypes(Map.of()), new CompareStateStore(new PreferenceStore(node)),
		                                                     () -> TargetSide.WORKING_TREE, new LookupContext() {}, null, tracker -> null,
		                                                     new ClientFactory(ConfigFactory.getDefault()), new B39ChangesFormTest.Dispatcher(),
		                                                     new FeatureUsage(new UsageStatistics(dir.resolve("usage"))),
		                                                     new Preferences(new Formats(DateFormat.getDateInstance())), new ProgressMonitor(shell),
		                                                     new ViewContext(null, null, null, null, new CommitCache(), null, new ProgressMonitor(shell)),
		                                                     () -> null);
		view.createContent(new FormToolkit(), shell);
		// A one-element array lets the anonymous navigator pass the registered listener out, since
		// inner classes can capture only effectively final locals.
		final Runnable[] listener = new Runnable[1];
		view.setNavigator(new ChangeNavigator() {
			@Override
			public List<RepositoryFile> getFilteredChanges() {
				return List.of(file);
			}

			@Override
			public List<RepositoryFile> getAllChanges() {
				return List.of(file);
			}

			@Override
			public RepositoryFile getCurrentChange() {
				return file;
			}

			// Does nothing, because the only change is already the current one.
			@Override
			public void select(RepositoryFile change) {
			}

			@Override
			public void addChangeListener(Runnable changeListener) {
				listener[0] = changeListener;
			}
		}, () -> null);
		// Stays null unless setNavigator registered a listener. Running it stands in for the
		// current file changing, which starts the load.
		listener[0].run();
		SwtTestSupport.pumpUntil(view::hasContent);
		assertEquals("l1\nL2\nl3\nl4\nl5\nl6\nl7\nl8\nL9\nl10\n", view.getRightText().getText());
		assertEquals("Changes of f.txt - Working Tree vs. Index", view.getTitle());

		choose(view, 1, "Stage Hunk");
		final String staged = B04GitTestSupport.git(dir, "diff", "--cached");
		assertTrue(staged.contains("+L2") && !staged.contains("L9"));

		// Turning confirmation off lets the revert run without a dialog.
		view.confirmRevert = false;
		choose(view, 8, "Revert Hunk");
		assertEquals("l1\nL2\nl3\nl4\nl5\nl6\nl7\nl8\nl9\nl10\n", Files.readString(dir.resolve("f.txt")));
	}
}

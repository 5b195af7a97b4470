/*
 * Drives the main window's File, Edit, Window, Help and Debug menus in a started program and
 * asserts on one printed line per menu path. The JUnit side builds a one-commit repository once
 * and hands it and this class to the start helper, whose output is kept in lines. Each test picks
 * the line that begins with its menu path. main queues the paths, sets a debug property and a
 * terminal command preference, then schedules next. next chooses one item per round, records the
 * dialogs, window count, tree state and clipboard, and chains itself through display timers until
 * the queue is empty.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.prefs.Preferences;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Items of the main window's File, Edit, Window, Help and Debug menus, chosen one after the other in the program started on a
 * repository in a JVM of its own.
 */
public class B61MainMenusTest {
	/**
	 * Whole output of the started program, shared by every test; each assertion passes it as the
	 * failure message so a failing check shows everything printed.
	 */
	private static String lines;
	/**
	 * Kept so the clipboard and terminal checks can compare against the repository path.
	 */
	private static Path repo;

	@BeforeAll
	static void start(@TempDir Path dir) throws Exception {
		// @BeforeAll runs once for the static fields, so every test reads the output of the same
		// single run.
		repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		lines = B46StartTest.start(dir, repo, B61MainMenusTest.class, false);
	}

	@Test
	void cloneRepositoryOpensTheCloneWizard() {
		assertTrue(line("File/Clone Repository").startsWith("File/Clone Repository: modal [Clone]"), lines);
	}

	@Test
	void copyRepositoryPathCopiesThePathOfTheSelectedRepository() {
		// The clipboard text is appended last in each line, so endsWith checks that the clipboard
		// held the repository path at the end of the round.
		assertTrue(line("File/Copy Repository Path").endsWith("clipboard " + repo), lines);
	}

	@Test
	void collapseAllAndExpandAllActOnTheFocusedTree() {
		// Collapse All is queued before Expand All, so each line shows the expansion of the first
		// tree item as its own item left it.
		assertTrue(line("Edit/Collapse All").contains("expanded false") && line("Edit/Expand All").contains("expanded true"), lines);
	}

	@Test
	void findSelectsTheMatchInTheFocusedView() {
		// Every text field of the Find dialog is set to "main" and OK is clicked, so "selected
		// main" shows the tree selected the matching item.
		assertTrue(line("Edit/Find").contains("modal [Find] 1 window, expanded true, selected main"), lines);
	}

	@Test
	void debugShowMemoryReachesTheDebugLogCommand() {
		// "modal" means the item's selection call had not returned when the timer fired, while the
		// empty brackets mean no dialog was visible then.
		assertTrue(line("Debug/Debug Show Memory").startsWith("Debug/Debug Show Memory: modal []"), lines);
	}

	@Test
	void editGitConfigOpensTheRepositoryAndTheUserConfig() {
		for (String step : List.of("File/Edit Git Config/Repository", "File/Edit Git Config/User")) {
			assertTrue(line(step).startsWith(step + ": modal [Edit Config]"), lines);
		}
	}

	@Test
	void openInTerminalRunsTheTerminalCommandInTheRepository() {
		// main sets the terminal command to "mkdir opened", so the new directory inside the
		// repository shows the command ran there.
		assertTrue(line("File/Open In Terminal").startsWith("File/Open In Terminal: []") && Files.isDirectory(repo.resolve("opened")), lines);
	}

	@Test
	void newWindowOpensAMainWindowWithoutRepositories() {
		assertTrue(line("Window/New Window").startsWith("Window/New Window: [NorteRex"), lines);
	}

	@Test
	void duplicateWindowOpensASecondWindowOnTheRepository() {
		// The duplicate's title also carries the repository, so both windows are counted.
		assertTrue(line("Window/Duplicate Window").startsWith("Window/Duplicate Window: [] 2 windows"), lines);
	}

	@Test
	void helpContentsWelcomeAndNotificationsShowTheirMessages() {
		for (String step : List.of("Help/Help Contents", "Help/Show Tips", "Help/Show Whats New")) {
			assertTrue(line(step).startsWith(step + ": modal [] 1 window"), lines);
		}
	}

	/**
	 * Returns the first output line starting with the path and a colon, or an empty string when
	 * the step never printed, so the assertions fail instead of throwing.
	 */
	private static String line(String step) {
		return lines.lines().filter(line -> line.startsWith(step + ":")).findFirst().orElse("");
	}

	/**
	 * Runs the start on the repository; chooses each menu item once the main window shows, prints whether a modal loop
	 * ran, the dialogs open a moment later (filling in and confirming Find, closing the others), the windows on the
	 * repository, the state of the tree and the text on the clipboard, then closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		// The order matters: the tree items run after Window/Branches, and the two window-opening
		// items come last so the extra windows do not disturb earlier rounds.
		final Deque<String> steps = new ArrayDeque<>(List.of("Help/Help Contents", "Help/Show Tips", "Help/Show Whats New", "File/Clone Repository",
		                                                     "File/Copy Repository Path", "Window/Branches", "Edit/Collapse All", "Edit/Expand All", "Edit/Find",
		                                                     "Debug/Debug Show Memory", "File/Edit Git Config/Repository", "File/Edit Git Config/User",
		                                                     "File/Open In Terminal", "Window/New Window", "Window/Duplicate Window"));
		System.setProperty("norterex.debug", "true");
		// Replaces the stored terminal command in the user preferences node with a mkdir whose
		// result the test can check.
		Preferences.userRoot().node("norterex").put(OpenTerminalAction.COMMAND_KEY, "mkdir opened");
		// The timer fires only once an event loop dispatches on this thread, which the program's
		// run provides; next then retries until a window on the repository shows.
		Display.getDefault().timerExec(5000, () -> next(args[0], steps));
		NorteRex.run(args);
	}

	private static void next(String repo, Deque<String> steps) {
		final Display display = Display.getDefault();
		final List<Shell> windows = new ArrayList<>();
		for (Shell shell : display.getShells()) {
			// A window on the repository is recognised by "[path]" in its title; every other
			// visible shell is treated as a dialog below.
			if (shell.isVisible() && shell.getText().contains("[" + repo + "]")) {
				windows.add(shell);
			}
		}
		if (windows.isEmpty()) {
			// No window on the repository yet, so the round waits half a second and tries again
			// without taking a step.
			display.timerExec(500, () -> next(repo, steps));
			return;
		}
		if (steps.isEmpty()) {
			// Only after the queue is empty are the repository windows closed.
			windows.forEach(Shell::close);
			return;
		}
		final String step = steps.poll();
		final StringBuilder line = new StringBuilder(step).append(':');
		// A one-element array so the timer lambda sees the value changed after it was created; it
		// stays true while the selection call below has not returned, which happens when that call
		// runs a nested event loop.
		final boolean[] running = {true};
		// Scheduled before the item is chosen because a modal dialog would block the code after
		// the selection; the dialog's own loop still dispatches this timer.
		display.timerExec(1500, () -> {
			final List<String> dialogs = new ArrayList<>();
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && !shell.getText().contains("[" + repo + "]")) {
					dialogs.add(shell.getText());
					SwtTestSupport.findAll(shell, Text.class).forEach(text -> text.setText("main"));
					if (shell.getText().equals("Find")) {
						SwtTestSupport.click(shell, "OK");
					}
					// Clicking OK in Find may already have disposed the dialog, so close is only
					// called on a live shell.
					if (!shell.isDisposed()) {
						shell.close();
					}
				}
			}
			// For example a Clone dialog opened modally gives " modal [Clone]", a step that
			// returned at once and opened nothing gives " []".
			line.append(running[0] ? " modal " : " ").append(dialogs);
			final Rectangle bounds = windows.get(0).getBounds();
			// display.post injects real input events through the OS queue: the pointer moves to
			// the centre of the first window, then Escape is pressed and released.
			post(display, SWT.MouseMove, bounds.x + bounds.width / 2, bounds.y + bounds.height / 2, 0);
			post(display, SWT.KeyDown, 0, 0, SWT.ESC);
			post(display, SWT.KeyUp, 0, 0, SWT.ESC);
			display.timerExec(1500, () -> {
				// Counted another 1.5 seconds later so windows opened by the item have appeared;
				// one window prints "1 window", two print "2 windows".
				final int count = (int) List.of(display.getShells()).stream().filter(shell -> shell.isVisible() && shell.getText().contains("[" + repo + "]")).count();
				line.append(' ').append(count).append(count == 1 ? " window" : " windows");
				for (Tree tree : SwtTestSupport.findAll(windows.get(0), Tree.class)) {
					// Only the first top-level item of each tree is reported; each selected item
					// of that tree is listed after it.
					line.append(", expanded ").append(tree.getItem(0).getExpanded());
					for (TreeItem item : tree.getSelection()) {
						line.append(", selected ").append(item.getText());
					}
				}
				System.out.println(line.append(", clipboard ").append(new Clipboard(display).getContents(TextTransfer.getInstance())));
				// The next step starts only after this round has printed, so rounds never overlap.
				next(repo, steps);
			});
		});
		// Each label is looked up in the current menu after a Show event so menus filled on show
		// have their items; a match descends into its submenu and the last match is the item
		// chosen.
		Menu menu = windows.get(0).getMenuBar();
		MenuItem found = null;
		for (String label : step.split("/")) {
			menu.notifyListeners(SWT.Show, new Event());
			for (MenuItem item : menu.getItems()) {
				if (item.getText().equals(label)) {
					found = item;
					menu = item.getMenu();
				}
			}
		}
		found.notifyListeners(SWT.Selection, new Event());
		// Cleared once the selection returns, so a timer firing later prints no "modal".
		running[0] = false;
	}

	private static void post(Display display, int type, int x, int y, int key) {
		final Event event = new Event();
		event.type = type;
		event.x = x;
		event.y = y;
		event.keyCode = key;
		display.post(event);
	}
}

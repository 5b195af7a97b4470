/*
 * Checks File/Add Or Create Repository and File/Clone Repository in the program started in a
 * separate JVM. start prepares a repository, a second one, an empty directory and a bare clone,
 * then runs this class's main there. main drives the menus and dialogs from a queue of timed steps
 * and prints the main window's rows, which the tests search in the captured output.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Adds an existing and an empty directory through File/Add Or Create Repository and clones a bare repository through
 * File/Clone Repository, in the program started on a repository in a JVM of its own.
 */
public class B66RepositoriesTest {
	/**
	 * Output of the started program, captured once in start and shared by every test.
	 */
	private static String lines;
	private static Path dir;

	@BeforeAll
	static void start(@TempDir Path tmp) throws Exception {
		// Kept static because the @TempDir given to a @BeforeAll method lasts for the whole class.
		dir = tmp;
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		B04GitTestSupport.repoWithCommits(dir.resolve("other"), 1);
		Files.createDirectories(dir.resolve("empty"));
		B04GitTestSupport.git(dir, "clone", "--bare", repo.toString(), "origin.git");
		lines = B46StartTest.start(dir, repo, B66RepositoriesTest.class, false);
	}

	@Test
	void addOrCreateListsTheExistingAndTheInitialisedRepositoryInTheWindow() {
		assertTrue(lines.contains("|other [") && lines.contains("|empty|") && Files.isDirectory(dir.resolve("empty/.git")), lines);
	}

	@Test
	void aFinishedCloneIsListedInTheWindowByItsFolderAndItsUrlKept() throws Exception {
		assertTrue(lines.contains("|clone ["), lines);
		assertTrue(Files.readString(dir.resolve("config/settings.json")).contains("origin.git"));
	}

	@Test
	void theNextCloneIsProposedNextToTheLastOne() {
		assertTrue(Files.isDirectory(dir.resolve("clones/origin/.git")), lines);
	}

	/**
	 * Chooses the menu items, fills in and confirms the dialogs one after the other, prints the rows of the main window
	 * and closes it.
	 */
	public static void main(String[] args) throws Exception {
		// args[0] is the repository, so its parent is the temp directory holding other, empty and
		// origin.git.
		final Path parent = Path.of(args[0]).getParent();
		// A "File/…" step picks a menu item. "text>Button" fills the dialog's first visible Combo
		// with text, when given, and clicks Button. An empty step only waits a tick, and an empty
		// queue ends the run. The second clone gives no folder, so it takes the proposed one,
		// which must be clones/origin.
		final Deque<String> steps = new ArrayDeque<>(List.of("File/Add Or Create Repository", ">OK", parent.resolve("other") + ">OK", "File/Add Or Create Repository",
		                                                     ">OK", parent.resolve("empty") + ">OK", ">Initialize", "File/Clone Repository",
		                                                     parent.resolve("origin.git").toUri() + ">Next", parent.resolve("clones/clone") + ">Next", "", "", "File/Clone Repository",
		                                                     parent.resolve("origin.git").toUri() + ">Next", ">Next", "", ""));
		// After 6 s the main window, the shell with a menu bar, takes the first step.
		Display.getDefault().timerExec(6000, () -> next(List.of(Display.getDefault().getShells()).stream().filter(shell -> shell.getMenuBar() != null).findFirst().get(), steps));
		NorteRex.run(args);
	}

	private static void next(Shell window, Deque<String> steps) {
		final Display display = window.getDisplay();
		final String step = steps.poll();
		if (step == null) {
			for (Table table : SwtTestSupport.findAll(window, Table.class)) {
				for (TableItem item : table.getItems()) {
					System.out.println("|" + item.getText() + "|");
				}
			}
			List.of(display.getShells()).forEach(Shell::close);
			return;
		}
		// Queued first, so the following step runs 2 s later even if this one does not return at
		// once.
		display.timerExec(2000, () -> next(window, steps));
		if (step.startsWith("File/")) {
			Menu menu = window.getMenuBar();
			// A label with a submenu is descended into; the first leaf whose label matches is
			// selected. A path that matches nothing does nothing.
			for (String label : step.split("/")) {
				for (MenuItem item : menu.getItems()) {
					if (item.getText().equals(label)) {
						if (item.getMenu() == null) {
							item.notifyListeners(SWT.Selection, new Event());
							return;
						}
						menu = item.getMenu();
					}
				}
			}
		}
		else if (!step.isEmpty()) {
			final Shell[] shells = display.getShells();
			// The last shell is taken to be the open dialog.
			final Shell dialog = shells[shells.length - 1];
			final String[] parts = step.split(">");
			// ">OK".split(">") gives "" and "OK", so the empty text part leaves the Combo alone
			// and only OK is clicked.
			SwtTestSupport.findAll(dialog, Combo.class).stream().filter(Combo::isVisible).findFirst().filter(combo -> !parts[0].isEmpty()).ifPresent(combo -> {
				combo.setText(parts[0]);
				combo.notifyListeners(SWT.Modify, new Event());
			});
			SwtTestSupport.click(dialog, parts[1]);
		}
	}
}

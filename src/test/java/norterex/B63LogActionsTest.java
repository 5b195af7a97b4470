/*
 * Runs the program on a repository and plays a list of steps against its windows, with tests
 * asserting on the printed lines and on git state. main queues the steps after the repository path
 * and polls on the display thread. Each poll tries the head step and removes it only when it held,
 * waiting 2 seconds after a success and 200 ms otherwise. When the queue empties or 40 seconds
 * pass it prints "done" or the stuck step and closes every shell.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Compare and commit from the Log window and the file Log, the conflict solver from the files view's Resolve, in a JVM
 * of their own.
 */
public class B63LogActionsTest {
	@Test
	public void logWindowCompareOfACommitsFileOpensTheCompareWindowWithBothSides(@TempDir Path dir) throws Exception {
		final String lines = B46StartTest.start(dir, B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 3), B63LogActionsTest.class, true,
		                                        "sel commit 2", "sel file.txt", "menu Log/Compare", "shell .*File Compare");
		// Selecting commit 2 then its file.txt and choosing Log/Compare must show the parent's
		// content next to commit 2's.
		assertTrue(lines.contains("[file.txt] - File Compare: content 1 content 2\n"), lines);
	}

	@Test
	public void logWindowCompareOfTheWorkingTreeRowsFileOpensHeadAgainstTheWorkingTree(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		Files.writeString(repo.resolve("file.txt"), "changed");
		// "sel " has an empty pattern, which selects the first row whose first column is blank.
		final String lines = B46StartTest.start(dir, repo, B63LogActionsTest.class, true, "sel ", "sel file.txt", "menu Log/Compare", "shell .*File Compare");
		assertTrue(lines.contains("[file.txt (Working Tree)] - File Compare: content 1 changed\n"), lines);
	}

	@Test
	public void commitFromTheFileLogRefusesAnEmptyMessageAndCommitsTheStagedChange(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.local");
		Files.writeString(repo.resolve("file.txt"), "staged");
		git(repo, "add", "file.txt");
		final String lines = B46StartTest.start(dir, repo, B63LogActionsTest.class, false, "shell .*/repo\\] .*", "menu Open/Show File History", "^",
		                                        "shell file.txt .* Log", "sel commit 1", "menu Commit/Commit", "enabled Commit", "set  ", "enabled Commit",
		                                        "set From the file Log", "enabled Commit", "click Commit", "sel From the file Log");
		// The dialog's Commit button is reported three times: disabled with no message, still
		// disabled for a lone space, enabled once real text is set.
		assertTrue(lines.contains("Commit enabled: false\nCommit enabled: false\nCommit enabled: true\n"), lines);
		assertEquals("From the file Log", git(repo, "log", "-1", "--format=%s"), lines);
	}

	@Test
	public void resolveWithTheConflictSolverOpensIt(@TempDir Path dir) throws Exception {
		final String lines = B46StartTest.start(dir, B04GitTestSupport.conflictedRepo(dir.resolve("repo")), B63LogActionsTest.class, false,
		                                        "sel a.txt.*", "menu Repository/Resolve", "pick Open the conflict solver", "click OK", "shell .*Conflict Solver");
		assertTrue(lines.contains("[a.txt] - Conflict Solver: our a their a <<<<<<< HEAD"), lines);
	}

	/**
	 * Runs the start on the repository and the steps, each once the one before held: "sel R" selects a table row R,
	 * "^" hits Enter, "menu A/B" chooses the item of the newest window with a menu bar, "set T", "pick L" and "click L"
	 * fill in, choose or click in the newest dialog, "enabled L" prints whether its button L is enabled, "shell R" waits
	 * for a window titled R and prints its texts; then closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		// The first argument is the repository; the rest are steps.
		final Deque<String> steps = new ArrayDeque<>(List.of(args).subList(1, args.length));
		final long end = System.currentTimeMillis() + 40000;
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			final String step = steps.isEmpty() ? "" : steps.peek();
			// Everything after the first space; a step without a space, such as "^", keeps its
			// whole text.
			final String arg = step.substring(step.indexOf(' ') + 1);
			boolean held = false;
			Shell windowShell = null;
			Shell dialog = null;
			final List<Shell> shells = new ArrayList<>(List.of(display.getShells()));
			// Reversed so the shells at the end of the display's list are checked first.
			Collections.reverse(shells);
			for (Shell shell : shells) {
				if (!shell.isVisible()) {
					continue;
				}
				// The window is the first such visible shell with a menu bar; the dialog is the
				// first without one that has at least one button.
				windowShell = windowShell == null && shell.getMenuBar() != null ? shell : windowShell;
				dialog = dialog == null && shell.getMenuBar() == null && !SwtTestSupport.findAll(shell, Button.class).isEmpty() ? shell : dialog;
				if (step.startsWith("shell") && shell.getText().matches(arg)) {
					System.out.println(shell.getText() + ":" + SwtTestSupport.findAll(shell, StyledText.class).stream().map(text -> " " + text.getText()).collect(Collectors.joining()));
					held = true;
				}
				for (Table table : step.startsWith("sel") ? SwtTestSupport.findAll(shell, Table.class) : List.<Table>of()) {
					for (TableItem item : table.getItems()) {
						// The pattern is a regex on the trimmed first column, or an exact match on
						// column 1 in tables with more columns; held makes only the first match
						// count.
						if (!held && (item.getText(0).trim().matches(arg) || table.getColumnCount() > 1 && item.getText(1).equals(arg))) {
							table.setSelection(item);
							final Event event = new Event();
							event.item = item;
							table.notifyListeners(SWT.Selection, event);
							held = true;
						}
					}
				}
			}
			if (step.startsWith("menu") && windowShell != null) {
				Menu menu = windowShell.getMenuBar();
				final String[] path = arg.split("/");
				for (int i = 0; i < path.length; i++) {
					menu.notifyListeners(SWT.Show, new Event());
					for (MenuItem item : menu.getItems()) {
						// Labels are compared without & mnemonics and without the accelerator
						// after a tab, and an item must have a submenu exactly when it is not the
						// last label.
						if (item.getText().replace("&", "").split("\t")[0].equals(path[i]) && (item.getMenu() != null) == (i < path.length - 1)) {
							if (item.getMenu() != null) {
								menu = item.getMenu();
							} else {
								// Posted asynchronously so a modal dialog opened by the item does
								// not block this poll, which can then reschedule.
								display.asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
								held = true;
							}
							break;
						}
					}
				}
			} else if (step.startsWith("set") && dialog != null) {
				SwtTestSupport.findAll(dialog, Text.class).get(0).setText(arg);
				held = true;
			} else if (step.equals("^")) {
				// Enter is posted as real key down and up events, reaching whichever control has
				// focus.
				for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
					final Event key = new Event();
					key.type = type;
					key.keyCode = SWT.CR;
					key.character = SWT.CR;
					display.post(key);
				}
				held = true;
			} else if (step.startsWith("pick") && dialog != null) {
				for (Button button : SwtTestSupport.findAll(dialog, Button.class)) {
					// Radio buttons are selected only when their label matches; other buttons keep
					// their state.
					button.setSelection((button.getStyle() & SWT.RADIO) != 0 ? button.getText().equals(arg) : button.getSelection());
				}
				held = true;
			} else if (step.startsWith("enabled") && dialog != null) {
				for (Button button : SwtTestSupport.findAll(dialog, Button.class)) {
					System.out.print(button.getText().equals(arg) ? arg + " enabled: " + button.isEnabled() + "\n" : "");
				}
				held = true;
			} else if (step.startsWith("click") && dialog != null) {
				SwtTestSupport.click(dialog, arg);
				held = true;
			}
			if (held) {
				steps.poll();
			}
			if (steps.isEmpty() || System.currentTimeMillis() > end) {
				System.out.println(steps.isEmpty() ? "done" : "stuck at " + step);
				for (Shell shell : display.getShells()) {
					shell.close();
				}
			} else {
				// After a held step, 2 seconds give its effect time to appear before the next step
				// is tried.
				display.timerExec(held ? 2000 : 200, poll[0]);
			}
		};
		// The first poll fires once the program's event loop dispatches on this thread.
		display.timerExec(1000, poll[0]);
		NorteRex.run(new String[] {args[0]});
	}
}

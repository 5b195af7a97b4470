/*
 * Tests that the Branches view's context menu adds and removes a working tree, or opens one. Each
 * test starts the program in a separate JVM with the repository as args[0] and the worktree path
 * as args[1]; a third argument selects the open case. main records the last pop-up menu shown,
 * finds the window titled with the repository and drives the menu through pick. It prints either
 * the window's rows or git's worktree list after each change.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Branches view's context menu adds a working tree for the selected branch and removes it again, in the program started on a
 * repository in a JVM of its own.
 */
public class B66WorktreeMenuTest {
	@Test
	void worktreeAddAndRemoveFromTheBranchesMenu(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		B04GitTestSupport.git(repo, "branch", "feat");
		final String lines = B46StartTest.start(dir, repo, B66WorktreeMenuTest.class, false, dir.resolve("wt").toString());
		final String added = line(lines, "added "), removed = line(lines, "removed ");
		// The worktree list joined by "|" must show wt on feat after adding. After removing, it
		// must show only the main repository.
		assertTrue(added.contains("|" + dir.resolve("wt") + " ") && added.endsWith("[feat]") && removed.startsWith(repo + " ") && !removed.contains("|"), lines);
	}

	@Test
	void worktreeOpenListsTheWorkingTreeInTheWindow(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		B04GitTestSupport.git(repo, "worktree", "add", "-q", "-b", "feat", dir.resolve("wt").toString());
		final String lines = B46StartTest.start(dir, repo, B66WorktreeMenuTest.class, false, dir.resolve("wt").toString(), "open");
		assertTrue(lines.contains("|wt [feat]|"), lines);
	}

	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		final Menu[] popup = new Menu[1];
		// Keeps the most recent pop-up menu shown; any other shown widget leaves the recorded one
		// unchanged.
		display.addFilter(SWT.Show, event -> popup[0] = event.widget instanceof Menu menu && (menu.getStyle() & SWT.POP_UP) != 0 ? menu : popup[0]);
		display.timerExec(6000, () -> {
			final Shell window = List.of(display.getShells()).stream().filter(shell -> shell.getText().contains("[" + args[0] + "]")).findFirst().orElseThrow();
			if (args.length > 2) {
				pick(window, popup, "Worktree Open", "Open Worktree", null, "OK");
				display.timerExec(9000, () -> {
					SwtTestSupport.findAll(window, Table.class).forEach(table -> List.of(table.getItems()).forEach(item -> System.out.println("|" + item.getText() + "|")));
					window.close();
				});
				return;
			}
			pick(window, popup, "Worktree Add", "Add Working Tree", args[1], "OK");
			display.timerExec(5000, () -> {
				print("added ", args[0]);
				pick(window, popup, "Worktree Remove", "Remove Working Tree", null, "OK", "Remove");
				display.timerExec(6000, () -> {
					print("removed ", args[0]);
					window.close();
				});
			});
		});
		// Only the repository is passed on, so the extra arguments steer this main alone.
		NorteRex.run(new String[] {args[0]});
	}

	/**
	 * Selects "feat" among the first top item's children in each Tree and sends MenuDetect so its
	 * pop-up shows. A second later it queues one click per button, 1 s apart, on visible shells
	 * titled title, filling every Text with path unless path is null. It queues these before
	 * selecting label in the pop-up.
	 */
	private static void pick(Shell window, Menu[] popup, String label, String title, String path, String... buttons) {
		final Display display = window.getDisplay();
		for (Tree tree : SwtTestSupport.findAll(window, Tree.class)) {
			for (TreeItem item : tree.getItem(0).getItems()) {
				if (item.getText().equals("feat")) {
					tree.setSelection(item);
					final Event event = new Event();
					event.item = item;
					tree.notifyListeners(SWT.Selection, event);
					tree.notifyListeners(SWT.MenuDetect, new Event());
				}
			}
		}
		display.timerExec(1000, () -> {
			for (int i = 0; i < buttons.length; i++) {
				final String button = buttons[i];
				display.timerExec(1000 * (i + 1), () -> {
					for (Shell shell : display.getShells()) {
						if (shell.isVisible() && shell.getText().equals(title)) {
							SwtTestSupport.findAll(shell, Text.class).forEach(text -> text.setText(path != null ? path : text.getText()));
							SwtTestSupport.click(shell, button);
						}
					}
				});
			}
			for (MenuItem item : popup[0].getItems()) {
				if (item.getText().equals(label)) {
					item.notifyListeners(SWT.Selection, new Event());
				}
			}
		});
	}

	private static String line(String lines, String prefix) {
		// Returns the first line starting with prefix, minus the prefix, or "" when none does.
		return lines.lines().filter(line -> line.startsWith(prefix)).map(line -> line.substring(prefix.length())).findFirst().orElse("");
	}

	/**
	 * Joins git's worktree list into one line with "|". A failure is printed instead, so the test
	 * fails on its assertion.
	 */
	private static void print(String prefix, String repo) {
		try {
			System.out.println(prefix + B04GitTestSupport.git(Path.of(repo), "worktree", "list").replace('\n', '|'));
		} catch (Exception e) {
			System.out.println(prefix + e);
		}
	}
}

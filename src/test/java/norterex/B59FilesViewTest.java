/*
 * Tests start the program on a repository with a modified, an unversioned and an ignored file.
 * main then receives a queue of steps that are conditions as much as actions. It polls the main
 * window every 100 ms, finds the files table, and checks the step at the head of the queue. Only
 * when that step holds is it printed and removed, so each step waits for the effect of the one
 * before. A 40-second limit ends a run that never finishes with stuck at, and run fails unless the
 * output ends with done.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's files view and file commands on the repository the program starts with, in a JVM of its own.
 */
public class B59FilesViewTest {
	@Test
	public void filesViewListsTheStatesAndTheViewMenuFiltersThem(@TempDir Path dir) throws Exception {
		// Row patterns are regexes matched from the start of a trimmed row, so the brackets are
		// escaped. After the first View toggle, new.txt must vanish. After the second, x.log must
		// appear as ignored.
		run(dir, repo(dir), "row file.txt \\[modified\\]", "row new.txt \\[unversioned\\]", "menu View/Show Untracked Files", "norow new.txt",
		    "menu View/Show Ignored Files", "row x.log \\[ignored\\]");
	}

	@Test
	public void showUnchangedFilesListsTheFilesWithoutChanges(@TempDir Path dir) throws Exception {
		// An unchanged file shows an empty state list, [], and the second toggle hides it again.
		run(dir, repo(dir), "row file.txt", "norow .gitignore", "menu View/Show Unchanged Files", "row .gitignore \\[\\]", "menu View/Show Unchanged Files", "norow .gitignore");
	}

	@Test
	public void stageUnstageAndDiscardActOnTheSelectedFile(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		run(dir, repo, "sel file.txt", "menu Repository/Stage", "row file.txt \\[staged modified\\]", "menu Repository/Unstage", "row file.txt \\[modified\\]",
		    "menu Repository/Discard", "norow file.txt");
		// Discard is expected to restore the committed text, content 0.
		assertEquals("content 0", Files.readString(repo.resolve("file.txt")));
	}

	@Test
	public void toggleSkipWorktreeSetsAndClearsTheFlag(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		run(dir, repo, "sel file.txt", "menu Repository/Toggle Skip Worktree", "norow file.txt", "menu View/Show Skipped Files", "row file.txt \\[skipped\\]",
		    "menu Repository/Toggle Skip Worktree", "row file.txt \\[modified\\]");
		// In ls-files -v output, an uppercase H marks a tracked file with neither skip-worktree
		// nor assume-unchanged set, so the second toggle cleared the flag.
		assertEquals("H file.txt", git(repo, "ls-files", "-v", "file.txt"));
	}

	@Test
	public void toggleAssumeUnchangedSetsAndClearsTheFlag(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		run(dir, repo, "sel file.txt", "menu Repository/Toggle Assume Unchanged", "norow file.txt", "menu View/Show Assume Unchanged Files",
		    "row file.txt \\[assume_unchanged\\]", "menu Repository/Toggle Assume Unchanged", "row file.txt \\[modified\\]");
		assertEquals("H file.txt", git(repo, "ls-files", "-v", "file.txt"));
	}

	@Test
	public void markExecutableSetsTheModeOfTheSelectedFile(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		// The mode change is staged, so the row gains staged. The pattern leaves the rest of the
		// state list open.
		run(dir, repo, "sel file.txt", "menu Repository/Mark Executable", "row file.txt \\[staged modified");
		assertTrue(git(repo, "ls-files", "-s", "file.txt").startsWith("100755 "), "executable");
	}

	@Test
	public void saveWritesTheEditedFileOfTheChangesView(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		// save puts edited into the editor and sends the save shortcut. The file step then waits
		// until file.txt contains edited.
		run(dir, repo, "sel file.txt", "save edited", "file file.txt edited");
	}

	@Test
	public void ignoreAddsTheSelectedFileToTheIgnoreList(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		run(dir, repo, "sel new.txt", "menu Repository/Ignore", "norow new.txt");
		// The entry is appended after the existing *.log line, anchored with a leading slash.
		assertEquals("*.log\n/new.txt\n", Files.readString(repo.resolve(".gitignore")));
	}

	@Test
	public void copyNameAndCopyPathCopyTheSelectedFile(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		// Copy Path is expected to put the file's absolute path on the clipboard.
		run(dir, repo, "sel new.txt", "menu Edit/Copy Name", "clip new.txt", "menu Edit/Copy Path", "clip " + repo.resolve("new.txt"));
	}

	@Test
	public void commitOfOneStagedFileBesideAnUnstagedOneCommitsJustThatFile(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		// Only file.txt is staged, and two.txt stays modified. click fills the commit dialog's
		// texts with Message before pressing OK.
		run(dir, repo, "sel file.txt", "menu Repository/Stage", "row file.txt \\[staged", "menu Repository/Commit", "click OK", "norow file.txt");
		assertEquals("file.txt", git(repo, "show", "--format=", "--name-only", "HEAD"));
		assertEquals("M two.txt", git(repo, "status", "--short", "--untracked-files=no"));
	}

	@Test
	public void takeOursResolvesTheSelectedConflicts(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.conflictedRepo(dir.resolve("repo"));
		// The first row step waits until both conflicts are listed. ".\\.txt" selects a.txt and
		// b.txt, since . matches any one character.
		run(dir, repo, "row b.txt \\[staged conflict, modified\\]", "sel .\\.txt", "menu Repository/Resolve/Take Ours", "click Stage", "norow a.txt");
		assertEquals("our a\nour b\n", Files.readString(repo.resolve("a.txt")) + Files.readString(repo.resolve("b.txt")));
		assertEquals("", git(repo, "status", "--short"));
	}

	@Test
	public void resolveOffersTheSidesForOneConflictedFile(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.conflictedRepo(dir.resolve("repo"));
		// Resolve on one conflicted file opens a dialog whose OK leaves our side in a.txt, while
		// b.txt stays in conflict.
		run(dir, repo, "sel a.txt", "menu Repository/Resolve", "click OK", "norow a.txt");
		assertEquals("our a\n", Files.readString(repo.resolve("a.txt")));
		assertEquals("UU b.txt", git(repo, "status", "--short"));
	}

	@Test
	public void recreateConflictPutsTheSelectedFilesBackInConflict(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.conflictedRepo(dir.resolve("repo"));
		Files.writeString(repo.resolve("a.txt"), "our a\n");
		Files.writeString(repo.resolve("b.txt"), "our b\n");
		// Both files already hold our text, so recreating the conflict must write the markers
		// back. The file step waits until b.txt shows the closing one.
		run(dir, repo, "sel .\\.txt", "menu Repository/Resolve/Recreate Conflict", "file b.txt >>>>>>> theirs");
		assertEquals("<<<<<<< ours\nour a\n=======\ntheir a\n>>>>>>> theirs\n", Files.readString(repo.resolve("a.txt")));
	}

	/**
	 * A repository with file.txt and two.txt changed, new.txt untracked and x.log ignored.
	 */
	private static Path repo(Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		// A committer identity lets commits made here by git or by the program succeed.
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.local");
		Files.writeString(repo.resolve(".gitignore"), "*.log\n");
		Files.writeString(repo.resolve("two.txt"), "two");
		git(repo, "add", ".");
		// two.txt and .gitignore are committed first, so two.txt can show as modified rather than
		// new.
		git(repo, "commit", "-q", "-m", "more");
		Files.writeString(repo.resolve("file.txt"), "changed");
		Files.writeString(repo.resolve("two.txt"), "changed");
		Files.writeString(repo.resolve("new.txt"), "untracked");
		Files.writeString(repo.resolve("x.log"), "ignored");
		return repo;
	}

	private static void run(Path dir, Path repo, String... steps) throws Exception {
		// When this fails, the message shows stuck at and the step that never held.
		final String lines = B46StartTest.start(dir, repo, B59FilesViewTest.class, false, steps);
		assertTrue(lines.endsWith("done\n"), lines);
	}

	/**
	 * Runs the start on the repository and the steps on its main window's files view, one after the other once the
	 * one before holds: "row R" waits for a row matching R, "norow R" for none, "sel R" selects the row, "menu A/B"
	 * and "click L" choose an item or button; prints "done" after the last, then closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		// The rest of the arguments become the queue, consumed from its head.
		final Deque<String> steps = new ArrayDeque<>(List.of(args).subList(1, args.length));
		final long end = System.currentTimeMillis() + 40000;
		final Runnable[] poll = new Runnable[1];
		poll[0] = () -> {
			final Shell main = List.of(display.getShells()).stream().filter(shell -> shell.getMenuBar() != null).findFirst().orElse(null);
			if (main == null) {
				display.timerExec(100, poll[0]);
				return;
			}
			// The files table is the main window's first non-empty Table whose first row contains
			// [main]. Until it appears, no row can match, so row and sel steps wait.
			final Table table = SwtTestSupport.findAll(main, Table.class).stream().filter(t -> t.getItemCount() > 0 && t.getItem(0).getText().contains("[main]")).findFirst().orElse(null);
			final String step = steps.isEmpty() ? "" : steps.peek();
			// arg is the text after the first space. A step with no space gives indexOf -1, so arg
			// is the whole step. Once the queue is empty, both step and arg are empty.
			final String arg = step.substring(step.indexOf(' ') + 1);
			int row = -1;
			for (int i = 0; table != null && i < table.getItemCount(); i++) {
				// arg plus .* must match the whole trimmed row, so it acts as a prefix pattern,
				// and row ends as the last matching index. For sel, matching rows are selected and
				// all others deselected on every poll.
				final boolean matches = table.getItem(i).getText().trim().matches(arg + ".*");
				row = matches ? i : row;
				if (step.startsWith("sel")) {
					if (matches) {
						table.select(i);
					} else {
						table.deselect(i);
					}
				}
			}
			// norow holds when nothing matches, and row and sel when something does. Any other
			// step starts as held, which the clip, file, save and click branches below override. A
			// menu step holds as soon as its item is queued.
			boolean held = step.startsWith("norow") ? row < 0 : !step.startsWith("row") && !step.startsWith("sel") || row >= 0;
			if (step.startsWith("sel") && row >= 0) {
				table.notifyListeners(SWT.Selection, new Event());
			} else if (step.startsWith("menu")) {
				Menu menu = main.getMenuBar();
				final String[] path = arg.split("/");
				for (int i = 0; i < path.length; i++) {
					for (MenuItem item : menu.getItems()) {
						// Labels are compared without mnemonic ampersands. An item qualifies only
						// if it has a submenu exactly when more path elements follow, so a leaf
						// and a cascade with the same label are told apart.
						if (item.getText().replace("&", "").equals(path[i]) && (item.getMenu() != null) == (i < path.length - 1)) {
							if (item.getMenu() != null) {
								menu = item.getMenu();
							} else {
								// Selection is deferred with asyncExec. If it opened a modal
								// dialog right here, this poll would stay inside the dialog's loop
								// and never queue the next poll.
								display.asyncExec(() -> item.notifyListeners(SWT.Selection, new Event()));
							}
							break;
						}
					}
				}
			} else if (step.startsWith("clip")) {
				held = arg.equals(new Clipboard(display).getContents(TextTransfer.getInstance()));
			} else if (step.startsWith("file")) {
				try {
					// "file NAME TEXT" holds once the file under the repository contains
					// everything after the name. A read failure only means not yet.
					held = Files.readString(Path.of(args[0], arg.split(" ")[0])).contains(arg.split(" ", 2)[1]);
				} catch (IOException e) {
					held = false;
				}
			} else if (step.startsWith("save")) {
				held = false;
				for (StyledText text : SwtTestSupport.findAll(main, StyledText.class)) {
					// The editable StyledText still holding changed, the text repo() wrote into
					// the changed files, is the editor taken for the save step. MOD1 with s is the
					// platform's save shortcut: Ctrl, or Command on macOS.
					if (text.getEditable() && text.getText().equals("changed")) {
						text.setText(arg);
						final Event key = new Event();
						key.stateMask = SWT.MOD1;
						key.keyCode = 's';
						text.notifyListeners(SWT.KeyDown, key);
						held = true;
					}
				}
			} else if (step.startsWith("click")) {
				held = false;
				for (Shell dialog : display.getShells()) {
					if (!held && dialog != main && dialog.isVisible()) {
						try {
							// Every Text of the dialog gets Message first, which a commit dialog
							// needs. The first visible dialog where the click succeeds holds the
							// step.
							SwtTestSupport.findAll(dialog, Text.class).forEach(text -> text.setText("Message"));
							SwtTestSupport.click(dialog, arg);
							held = true;
						} catch (AssertionError e) {
							// not this one
						}
					}
				}
			}
			if (held) {
				// A held step is printed and removed. Otherwise it stays at the head and is
				// checked again.
				System.out.println("> " + steps.poll());
			}
			// The run ends when the queue empties or the deadline passes, printing done or the
			// stuck step and closing every shell. After a held step the next check comes in 500
			// ms, otherwise in 100 ms.
			if (steps.isEmpty() || System.currentTimeMillis() > end) {
				System.out.println(steps.isEmpty() ? "done" : "stuck at " + step);
				for (Shell shell : display.getShells()) {
					shell.close();
				}
			} else {
				display.timerExec(held ? 500 : 100, poll[0]);
			}
		};
		display.timerExec(100, poll[0]);
		NorteRex.run(new String[] {args[0]});
	}
}

/*
 * Each test builds a repository with git and passes it to B46StartTest.start with this class and a
 * list of step strings. It then checks the repository with git, or searches the returned text for
 * lines that main printed, such as "menu: Checkout [disabled]". main is the program side: args[0]
 * is the repository path and the rest are steps. A self-requeuing timer waits until the Branches
 * tree has items, then runs one step every 1.5 seconds against the live widgets, while NorteRex
 * runs on the same path.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The main window's commands on what its Branches and Outgoing panels have selected, from the start, in a JVM of
 * its own: main with two unpushed commits, topic and other pushed, other only as origin/other.
 */
public class B58MainSelectionTest {
	@TempDir
	Path dir;

	/**
	 * Builds the shared fixture. origin is a bare remote.git, and topic and other are pushed with
	 * upstreams. other is then deleted locally, so it exists only as origin/other. Two commits,
	 * unpushed a and unpushed b, each append one line to file.txt. main thus ends two commits
	 * ahead of origin/main, which the cherry-pick, tag, bisect and squash tests rely on.
	 */
	private Path repo() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		git(dir, "init", "-q", "--bare", "remote.git");
		git(repo, "remote", "add", "origin", dir.resolve("remote.git").toString());
		git(repo, "branch", "topic");
		git(repo, "branch", "other");
		git(repo, "push", "-q", "-u", "origin", "main", "topic", "other");
		git(repo, "branch", "-D", "other");
		for (String line : new String[] {"a", "b"}) {
			Files.writeString(repo.resolve("file.txt"), line + "\n", java.nio.file.StandardOpenOption.APPEND);
			git(repo, "commit", "-q", "-am", "unpushed " + line);
		}
		return repo;
	}

	/**
	 * Returns whatever start returns, which the tests search for the lines that main printed.
	 */
	private String run(Path repo, String... steps) throws Exception {
		return B46StartTest.start(dir, repo, B58MainSelectionTest.class, false, steps);
	}

	@Test
	public void checkoutTakesTheSelectedBranchOrRemoteBranchAndIsDisabledWithNothingSelected() throws Exception {
		final Path repo = repo();
		// menus runs before any selection, so the disabled Checkout it prints is the unselected
		// state. Checking out origin/other is expected to create a local other that tracks it.
		final String lines = run(repo, "menus", "sel topic", "menu Branch/Checkout", "click Checkout", "sel origin/other", "menu Branch/Checkout", "click Checkout");

		assertTrue(lines.contains("Checkout [disabled]"), lines);
		assertTrue(git(repo, "reflog").contains("moving from main to topic"), lines);
		assertEquals("origin/other", git(repo, "rev-parse", "--abbrev-ref", "other@{u}"));
		assertEquals("other", git(repo, "branch", "--show-current"));
	}

	@Test
	public void doubleClickChecksOutTheBranchAndFixesLineEndingsItsAttributesChange() throws Exception {
		final Path repo = repo();
		git(repo, "checkout", "-q", "-b", "crlf");
		Files.writeString(repo.resolve(".gitattributes"), "*.txt text eol=crlf\n");
		git(repo, "add", ".gitattributes");
		git(repo, "commit", "-q", "-m", "crlf");
		git(repo, "checkout", "-q", "main");
		// crlf was branched after the unpushed commits, so its file.txt holds the line a. Checking
		// it out by double-click must rewrite that line with CRLF, per the .gitattributes
		// committed there.
		run(repo, "dbl crlf", "click Checkout", "tree");

		assertEquals("crlf", git(repo, "branch", "--show-current"));
		assertTrue(Files.readString(repo.resolve("file.txt")).contains("a\r\n"));
	}

	@Test
	public void cherryPickAppliesTheSelectedOutgoingCommitsOldestFirst() throws Exception {
		final Path repo = repo();
		// "unpushed ." is a regex. Table rows are matched against a word, a space and then this
		// pattern, so both outgoing rows are selected. The git step switches to topic inside the
		// running program. log lists newest first, so the expected text means a was applied before
		// b.
		run(repo, "sel unpushed .", "git checkout -q topic", "menu Branch/Cherry Pick", "click Cherry-pick");

		assertEquals("unpushed b\nunpushed a", git(repo, "log", "-2", "--format=%s"));
		assertEquals("topic", git(repo, "branch", "--show-current"));
	}

	@Test
	public void pushToPreselectsTheSelectedBranch() throws Exception {
		final Path repo = repo();
		// Moves topic to main's tip, two commits past the pushed topic, so the push has something
		// to send.
		git(repo, "branch", "-f", "topic");
		run(repo, "sel topic", "menu Remote/Push To", "click Push");

		assertEquals(git(repo, "rev-parse", "topic"), git(dir.resolve("remote.git"), "rev-parse", "topic"));
	}

	@Test
	public void mergeOfTheSelectedBranchStopsOnTheConflict() throws Exception {
		final Path repo = repo();
		git(repo, "checkout", "-q", "topic");
		Files.writeString(repo.resolve("file.txt"), "topic\n");
		git(repo, "commit", "-q", "-am", "topic");
		git(repo, "checkout", "-q", "main");
		// topic and main both changed file.txt from the same base, so the merge stops and leaves
		// MERGE_HEAD.
		run(repo, "sel topic", "menu Branch/Merge", "click Merge");

		assertTrue(Files.exists(repo.resolve(".git/MERGE_HEAD")));
	}

	@Test
	public void renameAndDeleteTheSelectedBranchAndTheTreeFollows() throws Exception {
		final Path repo = repo();
		// The tree step prints the children of the Branches tree's first two headings. After the
		// rename and the delete, only main is left locally.
		final String lines = run(repo, "sel topic", "menu Branch/Rename...", "set renamed", "click OK", "sel renamed", "menu Branch/Delete...", "click OK", "tree");

		assertEquals("main", git(repo, "branch", "--format=%(refname:short)"));
		assertTrue(lines.contains("tree: main, origin/main, origin/other, origin/topic\n"), lines);
	}

	@Test
	public void addTagTagsTheSelectedCommitElseHead() throws Exception {
		final Path repo = repo();
		// The first Add Tag runs with nothing selected and tags HEAD. Selecting the unpushed a
		// row, which is HEAD~, tags that commit instead.
		run(repo, "menu Branch/Add Tag", "set head", "click OK", "sel unpushed a", "menu Branch/Add Tag", "set first", "click OK");

		assertEquals(git(repo, "rev-parse", "HEAD"), git(repo, "rev-parse", "head^{commit}"));
		assertEquals(git(repo, "rev-parse", "HEAD~"), git(repo, "rev-parse", "first^{commit}"));
	}

	@Test
	public void setTrackedBranchCopyBranchAddTagRebaseAndAddBranchTakeTheSelectedBranch() throws Exception {
		final Path repo = repo();
		git(repo, "checkout", "-q", "topic");
		Files.writeString(repo.resolve("topic.txt"), "topic\n");
		git(repo, "add", "topic.txt");
		git(repo, "commit", "-q", "-m", "topic");
		git(repo, "checkout", "-q", "main");
		// topic is selected before each command. Rebase leaves main's two outgoing commits on top
		// of topic, as the main~2 check shows. Add Branch creates nb at topic and checks it out,
		// so HEAD equals topic while nb is current.
		run(repo, "sel topic", "menu Branch/Set Tracked Branch...", "set origin/main", "click OK", "sel topic", "menu Branch/Branch Tools/Copy Branch...",
		    "set copy", "click OK", "sel topic", "menu Branch/Add Tag", "set tt", "click OK", "sel topic", "menu Branch/Rebase/Rebase", "click OK",
		    "sel topic", "menu Branch/Add Branch", "set nb", "click OK");

		assertEquals("origin/main", git(repo, "rev-parse", "--abbrev-ref", "topic@{u}"));
		assertEquals(git(repo, "rev-parse", "topic"), git(repo, "rev-parse", "copy"));
		assertEquals(git(repo, "rev-parse", "topic"), git(repo, "rev-parse", "main~2"));
		assertEquals(git(repo, "rev-parse", "topic"), git(repo, "rev-parse", "tt^{commit}"));
		assertEquals(git(repo, "rev-parse", "topic"), git(repo, "rev-parse", "HEAD"));
		assertEquals("nb", git(repo, "branch", "--show-current"));
	}

	@Test
	public void createPatchNumbersAPatchForEachSelectedCommitInTheChosenDirectory() throws Exception {
		final Path repo = repo();
		// The amend gives both outgoing commits the subject unpushed a, so one sel step picks two
		// rows and two numbered patches are expected. The key step presses Return in the native
		// directory dialog, and the files are expected in the repository root.
		git(repo, "commit", "-q", "--amend", "-m", "unpushed a");
		run(repo, "sel unpushed a", "menu Branch/Create Patch", "key");

		assertTrue(Files.exists(repo.resolve("0001-unpushed-a.patch")));
		assertTrue(Files.exists(repo.resolve("0002-unpushed-a.patch")));
	}

	@Test
	public void renameTheSelectedStash() throws Exception {
		final Path repo = repo();
		Files.writeString(repo.resolve("file.txt"), "wip\n");
		git(repo, "stash", "-q", "-m", "wip");
		// The stash's tree item text is its full stash list line.
		run(repo, "sel stash@{0}: On main: wip", "menu Branch/Rename...", "set renamed", "click OK", "tree");

		assertEquals("stash@{0}: renamed", git(repo, "stash", "list"));
	}

	@Test
	public void popTakesTheSelectedStash() throws Exception {
		final Path repo = repo();
		for (String line : new String[] {"first", "second"}) {
			Files.writeString(repo.resolve(line + ".txt"), line);
			git(repo, "stash", "-q", "-u", "-m", line);
		}
		// stash@{1} is the older entry, first. Popping the selected entry rather than the newest
		// leaves second at stash@{0} and restores first.txt.
		run(repo, "sel stash@{1}: On main: first", "menu Repository/Pop Stash");

		assertEquals("stash@{0}: On main: second", git(repo, "stash", "list"));
		assertTrue(Files.exists(repo.resolve("first.txt")));
	}

	@Test
	public void theToolbarOffersTheDefaultButtonsAndPushes() throws Exception {
		final Path repo = repo();
		run(repo, "tool Push", "click Push");

		assertEquals(git(repo, "rev-parse", "HEAD"), git(repo, "rev-parse", "origin/main"));
	}

	@Test
	public void theOutputPanelShowsWhatFetchWrites() throws Exception {
		final Path repo = repo();
		git(repo, "push", "-q", "origin", "main:newer");
		// Pushing main as newer and then deleting the local remote-tracking ref makes the next
		// fetch report newer as new. The output step then prints that line from the panel's Text.
		git(repo, "update-ref", "-d", "refs/remotes/origin/newer");
		final String lines = run(repo, "menu Remote/Fetch", "output");

		assertTrue(lines.contains("newer      -> origin/newer"), lines);
	}

	@Test
	public void bisectFromACheckedOutCommitNamesTheFirstBadOneAndResets() throws Exception {
		final Path repo = repo();
		for (int i = 1; i <= 5; i++) {
			git(repo, "commit", "-q", "--allow-empty", "-m", "m" + i);
		}
		final String m3 = git(repo, "rev-parse", "HEAD~2");
		// m5 is bad and m1 good, which leaves m2 to m4. Bisect checks out m3, which is marked bad,
		// then m2, which is marked good, so m3 is named the first bad commit. Reset returns to
		// main.
		final String lines = run(repo, "menu Branch/Bisect/Start", "click Start Bisect with Bad HEAD", "sel m1", "menu Branch/Checkout", "click Checkout",
		                         "menu Branch/Bisect/Good", "menu Branch/Bisect/Bad", "menu Branch/Bisect/Good", "output", "menu Branch/Bisect/Reset");

		assertTrue(lines.contains("[" + m3 + "] m3") && lines.contains(m3 + " is the first bad commit"), lines);
		assertEquals("main", git(repo, "branch", "--show-current"));
	}

	@Test
	public void squashCommitsJoinsTheSelectedOutgoingCommitsThroughSquashOperation() throws Exception {
		final Path repo = repo();
		// Both outgoing rows are selected, so the squash is expected to join them into one commit
		// on top of origin/main.
		run(repo, "sel unpushed .", "menu Repository/Squash Commits", "click Squash");

		assertEquals("unpushed a\n\nunpushed b", git(repo, "log", "-1", "--format=%B"));
		assertEquals(git(repo, "rev-parse", "origin/main"), git(repo, "rev-parse", "HEAD~"));
	}

	/**
	 * Runs the start on the repository and, once the Branches tree is filled, its further arguments as steps, one
	 * every second and a half: sel ITEMS (the tree's or a table's items matching; dbl: double-clicked), menu A/B (disabled ones told),
	 * click LABEL and set TEXT (in the dialog), key (Return, to a native dialog), tool LABEL, output (the texts), menus (the Branch menu), tree (its branches), git ARGS.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		// Steps start at index 1, since args[0] is the repository path.
		final int[] next = {1};
		// A one-element array lets the lambda requeue itself.
		final Runnable[] step = new Runnable[1];
		step[0] = () -> {
			// The main window is the shell with a menu bar. Until it exists and its first Tree has
			// headings, this only polls again every 200 ms, so no step runs before the Branches
			// tree is filled.
			final Shell main = Arrays.stream(display.getShells()).filter(shell -> shell.getMenuBar() != null).findFirst().orElse(null);
			final Tree tree = main == null ? null : SwtTestSupport.findAll(main, Tree.class).get(0);
			if (tree == null || tree.getItemCount() == 0) {
				display.timerExec(200, step[0]);
				return;
			}
			// After the last step, output is flushed so the parent gets every printed line. halt
			// then ends the JVM at once, without closing windows or running shutdown hooks.
			if (next[0] == args.length) {
				System.out.flush();
				Runtime.getRuntime().halt(0);
			}
			final String[] s = args[next[0]++].split(" ", 2);
			// The next tick is queued before the step acts. A step that opens a modal dialog stays
			// inside that dialog's event loop, which still fires this timer, so the following
			// click or set step can reach the dialog.
			display.timerExec(1500, step[0]);
			try {
				switch (s[0]) {
					case "sel", "dbl" -> {
						// Only the items under each heading are searched, by exact text.
						// setSelection sends no event, so Selection is sent by hand. For sel, the
						// second event has type SWT.None, so only dbl adds a default selection.
						for (TreeItem item : Arrays.stream(tree.getItems()).flatMap(heading -> Arrays.stream(heading.getItems())).toList()) {
							if (item.getText().equals(s[1])) {
								tree.setSelection(item);
								tree.notifyListeners(SWT.Selection, new Event());
								tree.notifyListeners(s[0].equals("dbl") ? SWT.DefaultSelection : SWT.None, new Event());
							}
						}
						// Every table in the main window is matched too: a word, a space, then the
						// pattern. setSelection with no match clears that table's selection, and
						// Selection is sent only where a row matched.
						for (Table table : SwtTestSupport.findAll(main, Table.class)) {
							table.setSelection(Arrays.stream(table.getItems()).filter(item -> item.getText().matches("\\w+ " + s[1])).toArray(org.eclipse.swt.widgets.TableItem[]::new));
							if (table.getSelectionCount() > 0) {
								table.notifyListeners(SWT.Selection, new Event());
							}
						}
					}
					case "menu" -> menu(main.getMenuBar(), s[1].split("/"), 0);
					case "menus" -> {
						// Show is sent first, as when a user opens the menu, so any Show listener
						// runs before each item's enabled state is printed.
						final Menu branch = Arrays.stream(main.getMenuBar().getItems()).filter(item -> item.getText().equals("Branch")).findFirst().get().getMenu();
						branch.notifyListeners(SWT.Show, new Event());
						for (MenuItem item : branch.getItems()) {
							System.out.println("menu: " + item.getText() + (item.isEnabled() ? "" : " [disabled]"));
						}
					}
					case "tree" -> System.out.println("tree: " + String.join(", ", Arrays.stream(tree.getItems()).limit(2)
							.flatMap(heading -> Arrays.stream(heading.getItems())).map(TreeItem::getText).toList()));
					case "key" -> {
						// display.post feeds a real Return press to the platform. That reaches a
						// native dialog, which notifyListeners cannot.
						for (int type : new int[] {SWT.KeyDown, SWT.KeyUp}) {
							final Event key = new Event();
							key.type = type;
							key.keyCode = SWT.CR;
							display.post(key);
						}
					}
					case "tool" -> Arrays.stream(SwtTestSupport.findAll(main, ToolBar.class).get(0).getItems()).filter(item -> item.getText().equals(s[1]))
							.forEach(item -> item.notifyListeners(SWT.Selection, new Event()));
					case "output" -> SwtTestSupport.findAll(main, Text.class).forEach(text -> System.out.println(text.getText()));
					// Runs git in the repository while the program runs, splitting the arguments
					// on single spaces.
					case "git" -> System.out.println(B04GitTestSupport.git(Path.of(args[0]), s[1].split(" ")));
					default -> {
						// Any other word acts on each visible shell besides the main one. click
						// presses the labelled button, and anything else, such as set, writes the
						// text into that shell's first Text.
						for (Shell shell : display.getShells()) {
							if (shell != main && shell.isVisible() && s[0].equals("click")) {
								SwtTestSupport.click(shell, s[1]);
							}
							else if (shell != main && shell.isVisible()) {
								SwtTestSupport.findAll(shell, Text.class).get(0).setText(s[1]);
							}
						}
					}
				}
			}
			catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so failures are rethrown unchecked
				// from the timer.
				throw new IllegalStateException(e);
			}
		};
		// The first tick is queued before NorteRex.run, which gets only the repository path. Steps
		// run only while that call dispatches events on this thread.
		display.timerExec(200, step[0]);
		NorteRex.run(new String[] {args[0]});
	}

	/**
	 * Walks a slash-separated path, sending Show to each menu on the way, and compares labels
	 * exactly. The last element is printed as chose or disabled and then selected even when
	 * disabled. There is no break, so every item with a matching label is followed.
	 */
	private static void menu(Menu menu, String[] path, int index) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(path[index]) && index < path.length - 1) {
				menu(item.getMenu(), path, index + 1);
			}
			else if (item.getText().equals(path[index])) {
				System.out.println(item.isEnabled() ? "chose: " + item.getText() : "disabled: " + item.getText());
				item.notifyListeners(SWT.Selection, new Event());
			}
		}
	}
}

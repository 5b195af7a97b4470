/*
 * Exercises the Log window through synthetic SWT events and checks both the printed lines and the
 * repository's git state. Each test builds a repository with git, then hands it, this class and a
 * job name to the start helper. main runs the program on the main thread and starts a daemon
 * driver thread. The driver waits for the display, finds the shell whose table lists "commit 0"
 * and runs act with the job on the UI thread. It then waits and prints the graph selection and the
 * size of the first sidebar group. act performs the job by selecting table rows, sidebar refs and
 * menu items, answering dialogs from display timers scheduled before the dialogs open. The shared
 * picking flag keeps the driver waiting while the staged pick job runs.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.widgets.Button;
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
 * The Log window as the start opens it: its actions, its branches sidebar and its drops.
 */
public class B62LogWindowTest {
	/**
	 * Written by the pick timer on the UI thread and read by the driver thread's wait loop, hence
	 * volatile.
	 */
	private static volatile boolean picking;
	/**
	 * Set in main so the pick job can tell from the working tree whether topic is checked out.
	 */
	private static Path repository;

	@Test
	public void aSelectedCommitEnablesCheckoutAndCommitAndTheSidebarChecksOutABranch(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		final String lines = B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "checkout");
		// Both Branch/Checkout and Commit/Commit must be enabled once commit 1 is selected in the
		// graph.
		assertTrue(lines.contains("enabled: true true\n"), lines);
		assertEquals("topic", git(repo, "branch", "--show-current"), lines);
	}

	@Test
	public void theViewsFillTheWindowAndAViewItemHidesItsView(@TempDir Path dir) throws Exception {
		final String lines = B46StartTest.start(dir, repo(dir), B62LogWindowTest.class, true, "layout");
		// graph: the graph takes at least half the width and more than half the height; hidden:
		// the details view is gone and the files table grew.
		assertTrue(lines.contains("graph: true true\nhidden: true true\n"), lines);
	}

	@Test
	public void theBranchMenuChecksOutTheBranchChosenInTheSidebarAndCherryPickAppliesOldestFirst(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		for (String name : new String[] {"s1", "s2"}) {
			Files.writeString(repo.resolve(name), name);
			git(repo, "add", name);
			git(repo, "commit", "-q", "-m", name);
		}
		final String lines = B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "pick");
		assertEquals("topic", git(repo, "branch", "--show-current"), lines);
		// topic starts at commit 0, and the s1 and s2 commits are picked onto it oldest first, so
		// the log reads s2, s1, commit 0.
		assertEquals("s2\ns1\ncommit 0", git(repo, "log", "--format=%s"), lines);
	}

	@Test
	public void theSidebarGroupsTheRefsAndSelectsTheCommitOfATag(@TempDir Path dir) throws Exception {
		final String lines = B46StartTest.start(dir, repo(dir), B62LogWindowTest.class, true, "tag");
		// Group names are joined with a trailing space; the tag v1 sits on commit 0, which the
		// driver's final report shows as selected.
		assertTrue(lines.contains("groups: Local Branches Tags \n") && lines.contains("selected: commit 0\n"), lines);
	}

	@Test
	public void twoSelectedCommitsAreComparedFromTheOlderOne(@TempDir Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1);
		Files.writeString(repo.resolve("file.txt"), "content 1");
		// The later author date makes commit 1 the newer of the two commits.
		git(repo, "commit", "-q", "-am", "commit 1", "--date=2030-01-01T00:00:00");
		final String lines = B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "pair");
		// commit 1 is selected first, yet the older commit's content is expected on the first
		// side.
		assertTrue(lines.contains("sides: content 0 content 1\n"), lines);
	}

	@Test
	public void syncPullsAndPushes(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		git(dir, "init", "-q", "--bare", "origin.git");
		git(repo, "remote", "add", "origin", "../origin.git");
		git(repo, "push", "-q", "-u", "origin", "main");
		git(dir, "clone", "-q", "-b", "main", "origin.git", "other");
		Files.writeString(dir.resolve("other/o.txt"), "o");
		git(dir.resolve("other"), "add", "o.txt");
		git(dir.resolve("other"), "commit", "-q", "-m", "remote work");
		git(dir.resolve("other"), "push", "-q");
		// Local and remote now each have a commit the other lacks; with pull.rebase false from
		// repo, Sync has to merge before it can push.
		git(repo, "commit", "-q", "--allow-empty", "-m", "local work");
		B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "sync");
		assertTrue(git(repo, "log", "--format=%s", "origin/main").contains("local work\nremote work"));
	}

	@Test
	public void aBranchDroppedOnTheCurrentOneOffersTheMergeAndMerges(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		git(repo, "checkout", "-q", "-b", "work");
		git(repo, "commit", "-q", "--allow-empty", "-m", "work");
		git(repo, "checkout", "-q", "main");
		final String lines = B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "drop");
		assertTrue(lines.contains("choices: Merge work into main\n"), lines);
		assertEquals("work", git(repo, "log", "-1", "--format=%s", "main"), lines);
	}

	@Test
	public void aBranchDeletedFromTheSidebarLeavesItWithoutARefresh(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		final String lines = B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "delete");
		assertEquals("main", git(repo, "branch", "--format=%(refname:short)"), lines);
		// The first sidebar group must list one branch right after the deletion, without a
		// refresh.
		assertTrue(lines.contains("branches: 1\n"), lines);
	}

	@Test
	public void dropStashDropsTheStashChosenInTheSidebar(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		for (String name : new String[] {"first", "second"}) {
			Files.writeString(repo.resolve("s"), name);
			// Each stash includes the untracked file s; the sidebar then lists "On main: first"
			// below the newer "On main: second".
			git(repo, "stash", "push", "-q", "-u", "-m", name);
		}
		final String lines = B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "stash");
		assertEquals("On main: second", git(repo, "stash", "list", "--format=%s"), lines);
	}

	@Test
	public void splitOffFilesMovesTheSelectedFileOfACommitToASecondCommit(@TempDir Path dir) throws Exception {
		final Path repo = repo(dir);
		Files.writeString(repo.resolve("b"), "b");
		Files.writeString(repo.resolve("c"), "c");
		git(repo, "add", "b", "c");
		git(repo, "commit", "-q", "-m", "b and c");
		git(repo, "commit", "-q", "--allow-empty", "-m", "later");
		final String lines = B46StartTest.start(dir, repo, B62LogWindowTest.class, true, "split");
		// Newest first with file names: the original commit keeps c, "split b" with b follows it,
		// and later stays on top.
		assertEquals("later\nsplit b\n\nb\nb and c\n\nc", git(repo, "log", "-3", "--format=%s", "--name-only"), lines);
	}

	/**
	 * Two commits with tag v1 and branch topic on the older one; the user identity lets git commit
	 * and merge, and pull.rebase false makes pulls merge.
	 */
	private static Path repo(Path dir) throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2);
		git(repo, "tag", "v1", "HEAD~1");
		git(repo, "branch", "topic", "HEAD~1");
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.local");
		git(repo, "config", "pull.rebase", "false");
		return repo;
	}

	public static void main(String[] args) throws Exception {
		repository = Path.of(args[0]);
		final Thread main = Thread.currentThread();
		// The program's event loop occupies the main thread, so a second thread drives it and
		// reaches widgets only through ui.
		final Thread driver = new Thread(() -> {
			try {
				Display display;
				// Polls until the program has created its display on the main thread.
				while ((display = Display.findDisplay(main)) == null) {
					Thread.sleep(100);
				}
				final AtomicReference<Shell> shell = new AtomicReference<>();
				// Up to 300 tries of 100 ms wait for a shell with a table whose column 1 holds
				// "commit 0"; if none appears, act fails and its stack trace goes to the output.
				for (int i = 0; i < 300 && shell.get() == null; i++) {
					Thread.sleep(100);
					ui(display, () -> {
						for (Shell candidate : Display.getCurrent().getShells()) {
							for (Table table : SwtTestSupport.findAll(candidate, Table.class)) {
								if (row(table, "commit 0") >= 0) {
									shell.set(candidate);
								}
							}
						}
						return null;
					});
				}
				Thread.sleep(1000);
				// act's return value is printed at once; output from timers it scheduled follows
				// later.
				System.out.print(ui(display, () -> act(shell.get(), args[1])));
				Thread.sleep(5000);
				// The pick job may need longer than the fixed wait, so the driver also waits until
				// picking drops.
				while (picking) {
					Thread.sleep(500);
				}
				System.out.print(ui(display, () -> {
					final Table graph = SwtTestSupport.findAll(shell.get(), Table.class).get(0);
					// Column 1 holds the commit message; the report is empty unless exactly one
					// row is selected.
					final String selected = graph.getSelectionCount() == 1 ? graph.getSelection()[0].getText(1) : "";
					// Child count of the first sidebar group.
					final int branches = SwtTestSupport.findAll(shell.get(), Tree.class).get(0).getItem(0).getItemCount();
					shell.get().close();
					return "selected: " + selected + "\nbranches: " + branches + "\n";
				}));
			}
			catch (Exception e) {
				e.printStackTrace(System.out);
			}
		});
		// A daemon thread cannot keep the JVM alive once run returns.
		driver.setDaemon(true);
		driver.start();
		NorteRex.run(new String[] {args[0]});
	}

	private static String act(Shell shell, String job) {
		final Table graph = SwtTestSupport.findAll(shell, Table.class).get(0);
		final Tree sidebar = SwtTestSupport.findAll(shell, Tree.class).get(0);
		if (job.equals("layout")) {
			// A fixed size makes the share thresholds concrete: the graph must be at least 690
			// wide and more than 440 high.
			shell.setSize(1380, 880);
			shell.layout(true, true);
			final String graphShare = "graph: " + (graph.getSize().x * 2 >= 1380) + " " + (graph.getSize().y * 2 > 880);
			final StyledText details = SwtTestSupport.findAll(shell, StyledText.class).get(0);
			final Table files = SwtTestSupport.findAll(shell, Table.class).get(1);
			final int width = files.getSize().x;
			// The Details item of the Window menu hides the details view, after which the files
			// table is expected to widen.
			select(item(shell.getMenuBar(), "Window", "Details"));
			return graphShare + "\nhidden: " + !details.isVisible() + " " + (files.getSize().x > width) + "\n";
		}
		if (job.equals("pair")) {
			graph.setSelection(new int[] {row(graph, "commit 1"), row(graph, "commit 0")});
			graph.notifyListeners(SWT.Selection, new Event());
			final Table files = SwtTestSupport.findAll(shell, Table.class).get(1);
			// After 2 seconds the first file of the pair is selected; after 4 seconds the
			// non-empty StyledText texts are printed as the two sides.
			shell.getDisplay().timerExec(2000, () -> {
				final Event event = new Event();
				event.item = files.getItem(0);
				files.notifyListeners(SWT.Selection, event);
			});
			shell.getDisplay().timerExec(4000, () -> {
				final StringBuilder sides = new StringBuilder("sides:");
				for (StyledText text : SwtTestSupport.findAll(shell, StyledText.class)) {
					sides.append(text.getText().isEmpty() ? "" : " " + text.getText());
				}
				System.out.print(sides + "\n");
			});
			return "";
		}
		if (job.equals("sync")) {
			select(item(shell.getMenuBar(), "Remote", "Sync"));
			return "";
		}
		if (job.equals("pick")) {
			picking = true;
			select(sidebar, "topic");
			// A staged timer: every 500 ms it first answers any visible dialog except one titled
			// "Commercial Usage", clicking Checkout in stage 1 and Cherry-pick otherwise, and only
			// then advances its stage.
			shell.getDisplay().timerExec(3000, new Runnable() {
				private int stage;

				@Override
				public void run() {
					if (!picking) {
						return;
					}
					// Rescheduled before acting, so the timer keeps running until picking turns
					// false.
					shell.getDisplay().timerExec(500, this);
					for (Shell dialog : shell.getDisplay().getShells()) {
						if (dialog != shell && dialog.isVisible() && !dialog.getText().equals("Commercial Usage")) {
							SwtTestSupport.click(dialog, stage == 1 ? "Checkout" : "Cherry-pick");
							return;
						}
					}
					if (stage == 0) {
						stage = 1;
						select(item(shell.getMenuBar(), "Branch", "Checkout"));
					}
					else if (stage == 1 && !Files.exists(repository.resolve("s1"))) {
						stage = 2;
						graph.setSelection(new int[] {row(graph, "s1"), row(graph, "s2")});
						graph.notifyListeners(SWT.Selection, new Event());
						select(item(graph.getMenu(), "Cherry Pick"));
					}
					// Stays true until the cherry-pick stage is reached and the graph shows at
					// least six rows.
					picking = stage < 2 || graph.getItemCount() < 6;
				}
			});
			return "";
		}
		if (job.equals("split")) {
			graph.setSelection(row(graph, "b and c"));
			graph.notifyListeners(SWT.Selection, new Event());
			final Table files = SwtTestSupport.findAll(shell, Table.class).get(1);
			// Polls until the Split Off dialog appears, then types the message and confirms; until
			// then it selects the commit's first file once, as soon as the files table is filled,
			// and chooses Split Off Files.
			shell.getDisplay().timerExec(1000, new Runnable() {
				private boolean chosen;

				@Override
				public void run() {
					for (Shell dialog : shell.getDisplay().getShells()) {
						if (dialog.getText().equals("Split Off")) {
							SwtTestSupport.findAll(dialog, Text.class).get(0).setText("split b");
							SwtTestSupport.click(dialog, "Split Off");
							return;
						}
					}
					shell.getDisplay().timerExec(500, this);
					if (!chosen && files.getItemCount() > 0) {
						chosen = true;
						final Event event = new Event();
						event.item = files.getItem(0);
						files.setSelection(0);
						files.notifyListeners(SWT.Selection, event);
						select(item(graph.getMenu(), "Split Off Files"));
					}
				}
			});
			return "";
		}
		if (job.equals("drop")) {
			select(sidebar, "work");
			((DragSource) sidebar.getData(DND.DRAG_SOURCE_KEY)).notifyListeners(DND.DragStart, new Event());
			final StringBuilder choices = new StringBuilder("choices:");
			// Scheduled before the drop because the drop opens a dialog; the timer collects its
			// radio button labels and clicks OK.
			shell.getDisplay().timerExec(1000, () -> {
				for (Shell dialog : shell.getDisplay().getShells()) {
					if (dialog != shell && dialog.isVisible() && !dialog.getText().equals("Commercial Usage")) {
						for (Button choice : SwtTestSupport.findAll(dialog, Button.class)) {
							choices.append((choice.getStyle() & SWT.RADIO) != 0 ? " " + choice.getText() : "");
						}
						SwtTestSupport.click(dialog, "OK");
					}
				}
			});
			final Event drop = new Event();
			drop.item = find(sidebar, "main");
			((DropTarget) sidebar.getData(DND.DROP_TARGET_KEY)).notifyListeners(DND.Drop, drop);
			// Read after the drop returns, by which time the timer has filled in the choices.
			return choices + "\n";
		}
		if (job.equals("delete") || job.equals("stash")) {
			final boolean stash = job.equals("stash");
			select(sidebar, stash ? "On main: first" : "topic");
			// The confirmation is found by title and answered with Drop or OK a second after the
			// menu item is chosen.
			shell.getDisplay().timerExec(1000, () -> {
				for (Shell dialog : shell.getDisplay().getShells()) {
					if (dialog.getText().equals(stash ? "Drop Stash" : "Delete Branch")) {
						SwtTestSupport.click(dialog, stash ? "Drop" : "OK");
					}
				}
			});
			select(stash ? item(shell.getMenuBar(), "Stash", "Drop Stash") : item(sidebar.getMenu(), "Delete Branch"));
			return "";
		}
		if (job.equals("checkout")) {
			graph.setSelection(row(graph, "commit 1"));
			graph.notifyListeners(SWT.Selection, new Event());
			// Read right after selecting commit 1, before the sidebar selection changes anything.
			final String enabled = "enabled: " + item(shell.getMenuBar(), "Branch", "Checkout").isEnabled() + " "
				+ item(shell.getMenuBar(), "Commit", "Commit").isEnabled() + "\n";
			select(sidebar, "topic");
			shell.getDisplay().timerExec(1000, () -> {
				for (Shell dialog : shell.getDisplay().getShells()) {
					if (dialog != shell && dialog.isVisible() && !dialog.getText().equals("Commercial Usage")) {
						SwtTestSupport.click(dialog, "Checkout");
					}
				}
			});
			select(item(sidebar.getMenu(), "Checkout"));
			return enabled;
		}
		// Any other job name lists the sidebar's groups and selects the tag v1.
		final StringBuilder groups = new StringBuilder("groups: ");
		for (TreeItem group : sidebar.getItems()) {
			groups.append(group.getText()).append(' ');
		}
		select(sidebar, "v1");
		return groups + "\n";
	}

	/**
	 * Finds the row whose column 1, the message, equals the text; -1 when no row does.
	 */
	private static int row(Table table, String message) {
		for (int i = 0; i < table.getItemCount(); i++) {
			if (table.getItem(i).getText(1).equals(message)) {
				return i;
			}
		}
		return -1;
	}

	private static void select(Tree tree, String text) {
		tree.setSelection(find(tree, text));
		tree.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Looks only at second-level items, the refs under each group; an absent ref fails the test
	 * with an AssertionError.
	 */
	private static TreeItem find(Tree tree, String text) {
		for (TreeItem group : tree.getItems()) {
			for (TreeItem item : group.getItems()) {
				if (item.getText().equals(text)) {
					return item;
				}
			}
		}
		throw new AssertionError("no ref " + text);
	}

	/**
	 * Handles paths of one or two labels: the recursion passes only the second label, after a Show
	 * event lets the menu fill its items.
	 */
	private static MenuItem item(Menu menu, String... path) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().equals(path[0])) {
				return path.length == 1 ? item : item(item.getMenu(), path[1]);
			}
		}
		throw new AssertionError("no menu item " + path[0]);
	}

	private static void select(MenuItem item) {
		item.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * syncExec runs the callable on the UI thread and blocks until it ends; checked exceptions are
	 * rethrown unchecked and the result is handed back through the reference.
	 */
	private static <T> T ui(Display display, Callable<T> callable) {
		final AtomicReference<T> result = new AtomicReference<>();
		display.syncExec(() -> {
			try {
				result.set(callable.call());
			}
			catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return result.get();
	}
}

/*
 * Tests build repositories with git, then start the program through B46StartTest.start with this
 * class or with Gerrit. They pass the repository path followed by menu paths and dialog actions.
 * main ticks once a second from a timer it requeues before acting. Each tick finds the main window
 * by the repository path in its title and the topmost visible shell, and runs one action on them.
 * After the actions it idles for four ticks and closes every shell. choose opens each menu along a
 * path and selects the item, or fails with an AssertionError.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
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
 * The main window's Repository, Branch and Remote menus, chosen from the program's start as a user does.
 */
public class B60RepositoryMenusTest {
	@TempDir
	Path dir;

	/**
	 * A clone of remote.git whose main and the remote's have a commit each the other lacks.
	 */
	private Path diverged() throws Exception {
		// origin only seeds the bare remote.git. It then gets the extra commit theirs, pushed to
		// remote.git's main.
		final Path repo = repo(B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1));
		git(dir, "clone", "-q", "--bare", "origin", "remote.git");
		git(repo, "commit", "-q", "--allow-empty", "-m", "theirs");
		git(repo, "push", "-q", dir.resolve("remote.git").toString(), "main");
		// local is cloned with theirs, reset one commit back and given ours. Local main and remote
		// main thus each have one commit the other lacks.
		git(dir, "clone", "-q", "remote.git", "local");
		final Path local = repo(dir.resolve("local"));
		git(local, "reset", "-q", "--hard", "HEAD~1");
		git(local, "commit", "-q", "--allow-empty", "-m", "ours");
		return local;
	}

	private static Path repo(Path repo) throws Exception {
		git(repo, "config", "user.name", "Test");
		git(repo, "config", "user.email", "test@example.local");
		return repo;
	}

	@Test
	public void pullMergesTheDivergedUpstream() throws Exception {
		final Path local = diverged();
		// A merging pull makes a commit whose parents are, in order, the local HEAD and the
		// remote's main.
		final String parents = git(local, "rev-parse", "HEAD") + " " + git(dir.resolve("remote.git"), "rev-parse", "main");
		B46StartTest.start(dir, local, B60RepositoryMenusTest.class, false, "Remote/Pull");
		assertEquals(parents, git(local, "log", "-1", "--format=%P"));
	}

	@Test
	public void pushToGerritPushesHeadToRefsForTheUpstreamBranch() throws Exception {
		final Path local = diverged();
		B46StartTest.start(dir, local, Gerrit.class, false, "Remote/Push To Gerrit");
		// The push is expected on refs/for/main, after local's upstream branch main.
		assertEquals(git(local, "rev-parse", "HEAD"), git(dir.resolve("remote.git"), "rev-parse", "refs/for/main"));
	}

	public static class Gerrit {
		public static void main(String[] args) throws Exception {
			// The property is set in the program's JVM before delegating to main, so it is in
			// place when the program starts.
			System.setProperty("ui.showPushToGerritInMenu", "true");
			B60RepositoryMenusTest.main(args);
		}
	}

	@Test
	public void synchronizePullsThenPushes() throws Exception {
		final Path local = diverged();
		B46StartTest.start(dir, local, B60RepositoryMenusTest.class, false, "Remote/Synchronize");
		// Synchronize pulls first, so after the push the remote's main equals the merge commit at
		// local HEAD.
		assertEquals(git(local, "rev-parse", "HEAD"), git(dir.resolve("remote.git"), "rev-parse", "main"));
	}

	@Test
	public void continueRebaseGoesOnAfterTheConflictIsResolved() throws Exception {
		final Path repo = repo(B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1));
		git(repo, "checkout", "-q", "-b", "topic");
		Files.writeString(repo.resolve("file.txt"), "topic");
		git(repo, "commit", "-q", "-am", "topic");
		git(repo, "checkout", "-q", "main");
		Files.writeString(repo.resolve("file.txt"), "main");
		git(repo, "commit", "-q", "-am", "main");
		// The rebase runs directly through RepoCommandExecutor in the test's own JVM and stops on
		// the file.txt conflict. The resolution is then staged, so the menu's Continue Rebase can
		// finish it.
		final GitException stopped = assertThrows(GitException.class, () -> new RepoCommandExecutor(repo, ConfigFactory.getDefault())
				.rebase("main", "topic", new OutputHandler(Reporter.DEFAULT), new ProgressMonitor()));
		assertTrue(stopped.getMessage().contains("conflicts in file.txt"), stopped.getMessage());
		Files.writeString(repo.resolve("file.txt"), "resolved");
		git(repo, "add", "file.txt");

		B46StartTest.start(dir, repo, B60RepositoryMenusTest.class, false, "Branch/Rebase/Continue Rebase");
		// topic's commit is replayed onto main, so topic's history reads topic, main, commit 0.
		assertEquals("topic main commit 0", git(repo, "log", "--format=%s", "topic").replace('\n', ' '));
		assertEquals("topic", git(repo, "branch", "--show-current"));
	}

	@Test
	public void editLastCommitAmendsItWithTheStagedChanges() throws Exception {
		final Path repo = repo(B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 2));
		Files.writeString(repo.resolve("new.txt"), "new");
		git(repo, "add", "new.txt");
		// "=amended" enters the new message and "!OK" confirms. The amended commit keeps its
		// file.txt change and adds the staged new.txt.
		B46StartTest.start(dir, repo, B60RepositoryMenusTest.class, false, "Repository/Edit Last Commit", "=amended", "!OK");
		assertEquals("amended\ncommit 0", git(repo, "log", "--format=%s"));
		assertEquals("file.txt\nnew.txt", git(repo, "show", "--format=", "--name-only", "HEAD"));
	}

	@Test
	public void gitFlowStartsAndFinishesAFeature() throws Exception {
		final Path repo = repo(B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1));
		// Configure... needs no dialog action. After Finish Feature, develop is checked out and no
		// feature branch is left.
		B46StartTest.start(dir, repo, B60RepositoryMenusTest.class, false, "Branch/Git-Flow/Configure...",
		                   "Branch/Git-Flow/Start Feature...", "=f1", "!OK", "Branch/Git-Flow/Finish Feature...", "!OK");
		assertEquals("develop", git(repo, "branch", "--show-current"));
		assertTrue(git(repo, "reflog").contains("moving from develop to feature/f1"));
		assertEquals("develop\nmain", git(repo, "branch", "--format=%(refname:short)"));
	}

	@Test
	public void lfsTrackStoresTheEnteredPatternWithGitLfs() throws Exception {
		final Path repo = repo(B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1));
		B46StartTest.start(dir, repo, B60RepositoryMenusTest.class, false, "Repository/LFS/Track...", "=*.bin", "!OK");
		assertEquals("*.bin filter=lfs diff=lfs merge=lfs -text", Files.readString(repo.resolve(".gitattributes")).trim());
	}

	@Test
	public void addRemoteAddsTheEnteredNameAndUrl() throws Exception {
		final Path repo = repo(B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1));
		// Add Remote asks for the name and the URL in two dialogs, one = and ! pair each.
		B46StartTest.start(dir, repo, B60RepositoryMenusTest.class, false, "Remote/Add Remote...", "=other", "!OK", "=../other.git", "!OK");
		assertEquals("../other.git", git(repo, "remote", "get-url", "other"));
	}

	@Test
	public void stashSelectedFilesStashesTheCheckedFilesOnly() throws Exception {
		final Path repo = repo(B04GitTestSupport.repoWithCommits(dir.resolve("repo"), 1));
		Files.writeString(repo.resolve("file.txt"), "changed");
		Files.writeString(repo.resolve("new.txt"), "new");
		// Unchecking file.txt leaves only the untracked new.txt, which git stores in the stash's
		// third parent. file.txt stays modified.
		B46StartTest.start(dir, repo, B60RepositoryMenusTest.class, false, "Repository/Stash Selected Files", "~file.txt", "!OK");
		assertEquals("new.txt", git(repo, "show", "--format=", "--name-only", "stash@{0}^3"));
		assertEquals("M file.txt", git(repo, "status", "--short"));
	}

	/**
	 * Runs the start on the repository, then, once its main window shows, a step each second (also while a dialog is
	 * open): a menu path chooses the item, "=text" enters the text in the dialog open, "~row" unchecks its row, "^" presses Return, "?" prints the texts of the window on top,
	 * "!label" clicks its button; then closes the windows.
	 */
	public static void main(String[] args) throws Exception {
		final Display display = Display.getDefault();
		// step indexes args. Actions start at 1, since args[0] is the repository path.
		final int[] step = {0};
		final Runnable[] next = new Runnable[1];
		next[0] = () -> {
			Shell main = null;
			Shell top = null;
			for (Shell shell : display.getShells()) {
				if (shell.isVisible()) {
					// main is the first visible shell whose title holds the repository path in
					// brackets. top is the last visible shell in getShells order, the one every
					// action addresses.
					main = main == null && shell.getText().contains("[" + args[0] + "]") ? shell : main;
					top = shell;
				}
			}
			if (main == null) {
				display.timerExec(500, next[0]);
				return;
			}
			// With args {repo, "Remote/Pull"}, tick 1 runs the pull and step becomes 1. Ticks 2 to
			// 5 raise it to 5 with empty actions. Tick 6 finds 5 >= 2 + 3 and closes every shell.
			if (step[0] >= args.length + 3) {
				for (Shell shell : display.getShells()) {
					shell.close();
				}
				return;
			}
			final String action = ++step[0] < args.length ? args[step[0]] : "";
			// Queued before acting, so a modal dialog opened by this action still gets the next
			// tick from its own event loop.
			display.timerExec(1000, next[0]);
			if (action.startsWith("=")) {
				SwtTestSupport.findAll(top, Text.class).get(0).setText(action.substring(1));
			} else if (action.startsWith("~")) {
				final Table table = SwtTestSupport.findAll(top, Table.class).get(0);
				final Event uncheck = new Event();
				uncheck.detail = SWT.CHECK;
				// The item is unchecked, then a Selection with detail CHECK and that item is sent,
				// the event shape SWT gives for a user's click on a check box. A missing row
				// throws.
				uncheck.item = Arrays.stream(table.getItems()).filter(item -> item.getText().equals(action.substring(1))).findFirst().orElseThrow();
				((TableItem) uncheck.item).setChecked(false);
				table.notifyListeners(SWT.Selection, uncheck);
			} else if (action.equals("^")) {
				for (int type : new int[]{SWT.KeyDown, SWT.KeyUp}) {
					final Event key = new Event();
					key.type = type;
					key.keyCode = SWT.CR;
					// Both keyCode and character carry Return.
					key.character = SWT.CR;
					display.post(key);
				}
			} else if (action.equals("?")) {
				// Prints the top shell's title, then the text of each of its StyledText widgets
				// after a space.
				System.out.println(top.getText() + ":" + SwtTestSupport.findAll(top, StyledText.class).stream().map(text -> " " + text.getText()).collect(Collectors.joining()));
			} else if (action.startsWith("!")) {
				SwtTestSupport.click(top, action.substring(1));
			} else if (!action.isEmpty()) {
				// Any other non-empty action is a menu path. The empty actions after the last
				// argument do nothing.
				choose(main.getMenuBar(), action.split("/"));
			}
		};
		display.timerExec(1000, next[0]);
		NorteRex.run(new String[]{args[0]});
	}

	/**
	 * Labels are compared with ampersands removed and anything after a tab, such as an
	 * accelerator, cut off. Only the first matching item is followed. When no label matches, the
	 * AssertionError is thrown from the timer runnable.
	 */
	private static void choose(Menu menu, String[] path) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().replace("&", "").split("\t")[0].equals(path[0])) {
				if (path.length > 1) {
					choose(item.getMenu(), Arrays.copyOfRange(path, 1, path.length));
				} else {
					item.notifyListeners(SWT.Selection, new Event());
				}
				return;
			}
		}
		throw new AssertionError("No menu item " + path[0]);
	}
}

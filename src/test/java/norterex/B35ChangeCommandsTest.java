/*
 * Checks Git change commands end to end on temporary repositories: dropping and popping stashes,
 * adding and removing notes, amending and undoing a commit, toggling assume-unchanged, rewording a
 * commit, and pushing and fetching notes. Commands that open a dialog are answered by a click or
 * text entry queued on the SWT event loop before the command runs. Results are read back with the
 * git command line.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B35ChangeCommandsTest {
	@TempDir
	Path dir;

	/**
	 * Runs command work inline on the calling thread.
	 */
	private final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());

	/**
	 * Posts a task that fills the first text field of the first visible shell and presses OK. If
	 * no shell is visible when it runs, it does nothing and does not retry.
	 */
	private static void enterLater(String text) {
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.isDisposed() && shell.isVisible()) {
					SwtTestSupport.findAll(shell, Text.class).get(0).setText(text);
					SwtTestSupport.click(shell, "OK");
					return;
				}
			}
		});
	}

	private static ActionRequest requestFor(Path repo) {
		return new ActionRequest(new RepoState(repo, ConfigFactory.getDefault()));
	}

	@Test
	void dropsTheLatestStashAndPopsTheOneBelow() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 1);
		Files.writeString(repo.resolve("file.txt"), "first");
		B04GitTestSupport.git(repo, "stash", "push", "-q", "-m", "first");
		Files.writeString(repo.resolve("file.txt"), "second");
		B04GitTestSupport.git(repo, "stash", "push", "-q", "-m", "second");

		// Answers the drop question; the newest stash, second, is dropped, so the pop restores
		// first and the stash list ends empty.
		SwtTestSupport.clickLater("Drop");
		new StashDropCommand(services, services.getSettings()).perform(requestFor(repo));
		new StashPopCommand(services).perform(requestFor(repo));

		assertEquals("first", Files.readString(repo.resolve("file.txt")));
		assertEquals("", B04GitTestSupport.git(repo, "stash", "list"));
	}

	@Test
	void addsAndRemovesTheNoteOfTheLastCommit() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 1);

		enterLater("reviewed");
		new AddNoteCommand(services, services.getSettings()).perform(requestFor(repo));
		assertEquals("reviewed", B04GitTestSupport.git(repo, "notes", "show", "HEAD"));

		new RemoveNoteCommand(services).perform(requestFor(repo));
		assertEquals("", B04GitTestSupport.git(repo, "notes", "list"));
	}

	@Test
	void amendsTheLastCommitAndUndoesIt() throws Exception {
		final Path repo = B04GitTestSupport.repoWithCommits(dir, 2);
		final String parent = B04GitTestSupport.git(repo, "rev-parse", "HEAD~1");
		Files.writeString(repo.resolve("file.txt"), "amended");
		B04GitTestSupport.git(repo, "add", "file.txt");

		enterLater("commit 1 amended");
		// Amending must replace the message and content with the staged file but keep HEAD~1 as
		// parent.
		new AmendCommitCommand(services).perform(requestFor(repo));
		assertEquals("commit 1 amended", B04GitTestSupport.git(repo, "log", "-1", "--format=%s"));
		assertEquals("amended", B04GitTestSupport.git(repo, "show", "HEAD:file.txt"));
		assertEquals(parent, B04GitTestSupport.git(repo, "rev-parse", "HEAD~1"));

		SwtTestSupport.clickLater("Undo");
		// Undo moves HEAD back to the parent and leaves the change in the working tree, where git
		// status reports it.
		new UndoCommitCommand(services).perform(requestFor(repo));
		assertEquals(parent, B04GitTestSupport.git(repo, "rev-parse", "HEAD"));
		assertTrue(B04GitTestSupport.git(repo, "status", "--porcelain").contains("file.txt"));
	}

	@Test
	void setsAndClearsAssumeUnchangedOnTheSelectedFile() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		B05ActionsTest.TestRepo repo = new B05ActionsTest.TestRepo();
		repo.state = new RepoState(dir, ConfigFactory.getDefault());
		ChangeRange range = new ChangeRange(UrlFactory.of("file.txt"), null, 0, 0, 0);
		repo.fileChanges = List.of(FileChange.inPlace(range, range, null, false));
		// Runs each operation at once, ignoring the commits and name.
		OperationRunner runner = (commits, name, operation) -> operation.run();
		ChangeNotifier watcher = new ChangeNotifier();

		new AssumeUnchangedAction(repo, services, watcher, runner).invoke();
		// The action reports through the watcher, so the test pumps events until a change arrives
		// before reading git.
		SwtTestSupport.pumpUntil(() -> !watcher.getChanges().isEmpty());
		// In git ls-files -v a lowercase h marks an assume-unchanged entry and an uppercase H a
		// normal cached one.
		assertTrue(B04GitTestSupport.git(dir, "ls-files", "-v").startsWith("h file.txt"));

		ChangeNotifier undoWatcher = new ChangeNotifier();
		new UndoAssumeUnchangedAction(repo, services, undoWatcher, runner).invoke();
		SwtTestSupport.pumpUntil(() -> !undoWatcher.getChanges().isEmpty());
		assertTrue(B04GitTestSupport.git(dir, "ls-files", "-v").startsWith("H file.txt"));
	}

	@Test
	void rewordsTheLastCommitAndSharesNotesThroughTheRemote() throws Exception {
		B04GitTestSupport.repoWithCommits(dir.resolve("origin"), 1);
		// A bare repository cloned from origin serves as the shared remote of clones a and b.
		B04GitTestSupport.git(dir, "clone", "-q", "--bare", "origin", "remote.git");
		B04GitTestSupport.git(dir, "clone", "-q", "remote.git", "a");
		B04GitTestSupport.git(dir, "clone", "-q", "remote.git", "b");
		final Path a = dir.resolve("a");

		enterLater("reworded");
		new EditMessageCommand(services).perform(requestFor(a));
		assertEquals("reworded", B04GitTestSupport.git(a, "log", "-1", "--format=%s"));

		// HEAD~0 names HEAD itself, here the reworded commit.
		B04GitTestSupport.git(a, "notes", "add", "-m", "shared", "HEAD~0");
		new PushNotesCommand(services).perform(requestFor(a));
		new FetchNotesCommand(services).perform(requestFor(dir.resolve("b")));
		// b reads the note it fetched from the remote, keyed by the id of a's reworded commit.
		assertEquals("shared", B04GitTestSupport.git(dir.resolve("b"), "notes", "show", B04GitTestSupport.git(a, "rev-parse", "HEAD")));
	}
}

package norterex;

import static norterex.SwtTestSupport.click;
import static norterex.SwtTestSupport.findAll;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B12RestTest {
	@TempDir
	Path dir;

	@BeforeEach
	void init() throws Exception {
		// Every test starts on branch main with file f holding "1" in a commit named "one".
		git(dir, "init", "-q", "-b", "main", ".");
		git(dir, "config", "user.email", "t@example.com");
		git(dir, "config", "user.name", "T");
		commit("f", "1", "one");
	}

	@Test
	void confirmedSkipPatchDropsTheConflictingCommit() throws Exception {
		startConflictingRebase();
		RepoState state = new RepoState(dir, ConfigFactory.getDefault());

		// Queues the click on "Skip Patch" before perform opens the confirmation.
		onDialog(RebaseTexts.rebaseTitle(), shell -> click(shell, "Skip Patch"));
		SkipPatchConfirm.createConfirm(services()).perform(new ActionRequest(state));

		assertEquals(RepoStateType.NORMAL, state.getType());
		// After the skip, only "clean" is replayed on top of "on main" and the conflicting commit
		// is gone from the log.
		assertEquals(List.of("clean", "on main", "one"), List.of(git(dir, "log", "--format=%s").split("\n")));
	}

	@Test
	void cancelledSkipPatchLeavesTheRebase() throws Exception {
		startConflictingRebase();
		RepoState state = new RepoState(dir, ConfigFactory.getDefault());

		// Closing the dialog without a choice counts as a cancel, so the repository stays in the
		// rebase state.
		onDialog(RebaseTexts.rebaseTitle(), Shell::close);
		SkipPatchConfirm.createConfirm(services()).perform(new ActionRequest(state));

		assertEquals(RepoStateType.REBASE, state.getType());
	}

	@Test
	void commitSelectionNeedsALoadedLogWithASelectionOrASource() throws Exception {
		RepoState state = new RepoState(dir, ConfigFactory.getDefault());
		LogCommitItem head = item(this::head);
		ModelEntry source = new ModelEntry(state, UrlFactory.of("f"), this::head);

		// The repo arguments are open, broken, loaded, source, selection and state; loaded with
		// neither a selection nor a source gives a disabled action.
		assertFalse(select(repo(true, false, true, null, List.of(), state)).isEnabled());
		assertTrue(select(repo(true, false, true, null, List.of(head), state)).isEnabled());
		// A selection does not help while the log is not loaded.
		assertFalse(select(repo(true, false, false, null, List.of(head), state)).isEnabled());
		// A source alone is enough, even with nothing selected.
		assertTrue(select(repo(true, false, true, source, List.of(), state)).isEnabled());
		// A closed repo is disabled; state can be null here.
		assertFalse(select(repo(false, false, false, null, List.of(), null)).isEnabled());
		// A broken repo enables the action even when it is not loaded and has nothing selected.
		assertTrue(select(repo(true, true, false, null, List.of(), state)).isEnabled());
	}

	@Test
	void selectedCommitsAreShownInTheirOrder() throws Exception {
		commit("f", "2", "two");
		RepoState state = new RepoState(dir, ConfigFactory.getDefault());
		String second = git(dir, "rev-parse", "HEAD");
		String first = git(dir, "rev-parse", "HEAD~1");
		List<LogCommitItem> selected = List.of(item(() -> second), item(() -> first));

		// Each row is the 7-character short hash plus the subject, in the order the items were
		// selected, which here is newest first.
		assertEquals(List.of(second.substring(0, 7) + " two", first.substring(0, 7) + " one"), shownCommits(repo(true, false, true, null, selected, state)));

		ModelEntry source = new ModelEntry(state, UrlFactory.of("f"), () -> first);
		// With a source set, only the source's commit is shown and the selection is ignored.
		assertEquals(List.of(first.substring(0, 7) + " one"), shownCommits(repo(true, false, true, source, selected, state)));
	}

	@Test
	void stashSelectionCompletesTheFilterFromTheChangedFiles() throws Exception {
		commit("g", "1", "g");
		Files.writeString(dir.resolve("f"), "changed");
		Files.writeString(dir.resolve("g"), "changed");
		Files.createDirectories(dir.resolve("src"));
		Files.writeString(dir.resolve("src/new.txt"), "new");
		// f and g are changed tracked files and src/new.txt is untracked, so the dialog has three
		// rows to offer.
		Set<WorkingTreeFile> stashed = Set.of(new WorkingTreeFile("f", null), new WorkingTreeFile("g", null), new WorkingTreeFile("src/new.txt", null));
		StashSelectionDialog dialog = new StashSelectionDialog(stashed, new RepositoryFiles(new Repository3(dir, ConfigFactory.getDefault())), new ProgressMonitor());
		List<String> filterText = new ArrayList<>();
		onDialog("Stash Selection", shell -> {
			Table table = find(shell, Table.class);
			// Relies on the table listing the files in the order f, g, src/new.txt, which puts g
			// at row 1.
			TableItem g = table.getItem(1);
			g.setChecked(false);
			Event check = new Event();
			check.detail = SWT.CHECK;
			check.item = g;
			// A Selection event with detail CHECK is sent so the dialog's listeners react to the
			// uncheck as if the user had clicked it.
			table.notifyListeners(SWT.Selection, check);

			Text filter = find(shell, Text.class);
			// Types "s" with the caret after it, then sends MOD1+Space to ask for completion; the
			// filter is expected to become "src/new.txt" and leave one row.
			filter.setText("s");
			filter.setSelection(1);
			Event complete = new Event();
			complete.character = ' ';
			complete.stateMask = SWT.MOD1;
			filter.notifyListeners(SWT.KeyDown, complete);
			filterText.add(filter.getText());
			filterText.add(String.valueOf(table.getItemCount()));
			click(shell, "OK");
		});

		assertTrue(dialog.open());
		assertEquals(List.of("src/new.txt", "1"), filterText);
	}

	@Test
	void stashSelectionNeedsFilesToStash() {
		// A dialog with nothing to stash is refused at construction.
		assertThrows(IllegalStateException.class, () -> new StashSelectionDialog(Set.of(), new RepositoryFiles(new Repository3(dir, ConfigFactory.getDefault())), new ProgressMonitor()));
	}

	/**
	 * Reads every entry of the dialog's list and closes it, so invoke returns and the rows can be
	 * compared.
	 */
	private List<String> shownCommits(Repo repo) {
		List<String> shown = new ArrayList<>();
		onDialog("Commits", shell -> {
			for (String item : find(shell, org.eclipse.swt.widgets.List.class).getItems()) {
				shown.add(item);
			}
			shell.close();
		});
		select(repo).invoke();
		return shown;
	}

	/**
	 * Wraps git's checked exceptions so this method can serve as a lambda for commit ids.
	 */
	private String head() {
		try {
			return git(dir, "rev-parse", "HEAD");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static BaseSelectAction select(Repo repo) {
		return CommitSelectAction.create(repo, services(), null);
	}

	private static Repo repo(boolean open, boolean broken, boolean loaded, CompositeSource source, List<LogCommitItem> selected, RepoState state) {
		// Any method outside the handled names throws UnsupportedOperationException, so a test
		// fails at once if the action asks for more.
		return (Repo) Proxy.newProxyInstance(Repo.class.getClassLoader(), new Class<?>[]{Repo.class}, (proxy, method, args) -> {
			switch (method.getName()) {
				case "isOpen": return open;
				case "isBroken": return broken;
				case "isLoaded": return loaded;
				case "getSnapshot": return new LogSnapshot(source);
				case "getSelectedItems": return selected;
				case "getLocation": return new RepoLocation(state.getDirectory());
				case "getState": return state;
				default: throw new UnsupportedOperationException(method.getName());
			}
		});
	}

	/**
	 * asyncExec runs the callback on the UI thread at the next event dispatch, which happens
	 * inside the modal dialog's loop. The first visible shell with a matching title is used; it is
	 * closed afterwards if the callback left it open, so the dialog returns. If no shell matches,
	 * the runnable fails the test.
	 */
	private static void onDialog(String title, Consumer<Shell> user) {
		Display display = Display.getDefault();
		display.asyncExec(() -> {
			for (Shell shell : display.getShells()) {
				if (shell.isVisible() && title.equals(shell.getText())) {
					user.accept(shell);
					if (!shell.isDisposed()) {
						shell.close();
					}
					return;
				}
			}
			fail("No dialog " + title);
		});
	}


	private static <T extends Control> T find(Composite parent, Class<T> type) {
		return findAll(parent, type).get(0);
	}


	private static ServiceContext services() {
		// Runnable::run makes queued work run on the calling thread.
		return new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
	}

	/**
	 * On topic, "conflicting" changes f and "clean" adds g, while main changes f to something
	 * else. Rebasing topic onto main stops at the first commit, so git exits with an error, which
	 * the helper raises as IOException, and leaves .git/rebase-merge behind.
	 */
	private void startConflictingRebase() throws Exception {
		git(dir, "checkout", "-q", "-b", "topic");
		commit("f", "topic", "conflicting");
		commit("g", "g", "clean");
		git(dir, "checkout", "-q", "main");
		commit("f", "main", "on main");
		git(dir, "checkout", "-q", "topic");
		assertThrows(IOException.class, () -> git(dir, "rebase", "main"));
		assertTrue(Files.isDirectory(dir.resolve(".git/rebase-merge")));
	}

	private void commit(String file, String content, String message) throws Exception {
		Files.writeString(dir.resolve(file), content);
		git(dir, "add", file);
		git(dir, "commit", "-q", "-m", message);
	}

	/**
	 * The proxy returns the given id for getCommitId and null for every other method.
	 */
	private static LogCommitItem item(CommitId id) {
		return (LogCommitItem) Proxy.newProxyInstance(LogCommitItem.class.getClassLoader(), new Class<?>[] {LogCommitItem.class},
			(proxy, method, args) -> method.getName().equals("getCommitId") ? id : null);
	}
}

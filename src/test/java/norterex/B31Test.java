/*
 * Checks which two file versions ShowChangesHandler sends to the compare step for a selection of
 * changes. The handler helper builds a Repo and a ContentResolver as dynamic proxies; the
 * resolver's createItem reads both compare sides from disk and records them as "left | right" in
 * compared. Background work goes through a BackgroundTaskRunner into queued instead of running at
 * once. run invokes the handler and then runs the queued tasks on the test thread, so compared is
 * complete when the assertions run.
 */
package norterex;

import static norterex.B04GitTestSupport.git;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B31Test {
	@TempDir
	Path tmp;

	/**
	 * Tasks handed to the runner collect here until run drains them.
	 */
	private final List<Runnable> queued = new ArrayList<>();
	private final List<String> compared = new ArrayList<>();

	/**
	 * strip drops trailing whitespace, so a file written with a newline compares as its plain
	 * text.
	 */
	private static String read(CompareSide side) throws Exception {
		return Files.readString(side.getPath()).strip();
	}

	private ShowChangesHandler handler(Path dir, List<DiffEntry> changes, RefName ref, ChangeIndex index) {
		final RepoState state = new RepoState(dir, ConfigFactory.getDefault());
		// The proxy answers the five named methods with fixed values; a default interface method
		// runs its own body through invokeDefault, and any other method returns null.
		final Repo repo = (Repo) Proxy.newProxyInstance(Repo.class.getClassLoader(), new Class<?>[] {Repo.class}, (proxy, method, args) -> {
			switch (method.getName()) {
			case "getSelectedChanges":
				return changes;
			case "getState":
				return state;
			case "getRefName":
				return ref;
			case "getSelectedFileChanges":
				return List.of();
			case "getOwner":
				return new ProgressMonitor();
			default:
				return method.isDefault() ? InvocationHandler.invokeDefault(proxy, method, args) : null;
			}
		});
		final ContentResolver resolver = (ContentResolver) Proxy.newProxyInstance(ContentResolver.class.getClassLoader(), new Class<?>[] {ContentResolver.class},
		                                                                          (proxy, method, args) -> {
			// Every method except createItem answers null for createSource and false for the rest.
			if (!method.getName().equals("createItem")) {
				return method.getName().equals("createSource") ? null : false;
			}
			// The first argument is recorded on the left, so a commit compared with its parent
			// reads "content 0 | content 1".
			compared.add(read((CompareSide) args[0]) + " | " + read((CompareSide) args[1]));
			// The returned TaskResult does nothing; the record above is all the tests look at.
			return (TaskResult) progress -> { };
		});
		final Progress runner = new BackgroundTaskRunner(queued::add);
		final ClientProvider clients = repository -> new RepoContext(new RepoRef(repository.getDirectory()), ConfigFactory.getDefault());
		// The selection shares the resolver, the runner and the client provider with the handler,
		// so its compare work also lands in queued.
		final CompareSelection selection = new CompareSelection(resolver, () -> null, () -> false, new CommitCache(), new ProgressMonitor(), runner, clients, result -> { });
		final ShowChangesHandler handler = new ShowChangesHandler(() -> index, repo, runner, clients, resolver, selection, new CommitCache(), new ProgressMonitor(),
		                                                          result -> { });
		// update runs before the handler is returned, so isEnabled already reflects the given
		// changes, ref and index.
		handler.update();
		return handler;
	}

	private void run(ShowChangesHandler handler) {
		handler.invoke();
		// Copying and clearing before running means any task queued by a running task stays in
		// queued for a later call and is not added while the list is being iterated.
		final List<Runnable> runs = new ArrayList<>(queued);
		queued.clear();
		runs.forEach(Runnable::run);
	}

	private static CommitId commit(Path dir, String revision) throws Exception {
		return CacheIds.parse(git(dir, "rev-parse", revision));
	}

	private static DiffEntry change(Path dir, SideType newSide, SideType oldSide, ChangeKind kind) {
		// Every change is about file.txt; the new side is passed before the old side.
		return new DiffEntry(new Repository3(dir, ConfigFactory.getDefault()), "file.txt", null, newSide, oldSide, null, kind, false);
	}

	@Test
	void theChangeOfASelectedCommitIsComparedWithItsParent() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		final DiffEntry change = change(dir, SideType.ofCommit(commit(dir, "HEAD")), SideType.ofCommit(commit(dir, "HEAD~")), ChangeKind.MODIFIED);

		final ShowChangesHandler handler = handler(dir, List.of(change), null, null);
		assertTrue(handler.isEnabled());
		run(handler);

		assertEquals(List.of("content 0 | content 1"), compared);
	}

	@Test
	void aCommitsFileIsComparedWithTheWorkingTreeFileSelectedWithIt() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 3);
		Files.writeString(dir.resolve("file.txt"), "local");
		// One change is the working tree against HEAD, the other is the commit at HEAD~ against
		// its parent.
		final DiffEntry local = change(dir, SideType.WORKING_TREE, SideType.ofCommit(commit(dir, "HEAD")), ChangeKind.MODIFIED);
		final DiffEntry committed = change(dir, SideType.ofCommit(commit(dir, "HEAD~")), SideType.ofCommit(commit(dir, "HEAD~~")), ChangeKind.MODIFIED);

		run(handler(dir, List.of(local, committed), null, null));

		// Only one comparison is made: the committed change's new side, content 1, on the left and
		// the working tree file on the right.
		assertEquals(List.of("content 1 | local"), compared);
	}

	@Test
	void withHeadSelectedAModifiedFileIsComparedWithTheWorkingTree() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 2);
		Files.writeString(dir.resolve("file.txt"), "local");
		final DiffEntry change = change(dir, SideType.ofCommit(commit(dir, "HEAD")), SideType.ofCommit(commit(dir, "HEAD~")), ChangeKind.MODIFIED);
		// The index marks file.txt as modified, and the ref is HEAD, so the left side is the
		// parent version, content 0, and the right side is the working tree rather than HEAD's
		// content 1.
		final ChangeIndex index = ChangeIndex.of(List.of(new ChangeEntry(UrlFactory.of("file.txt"), ChangeKind.MODIFIED)));

		run(handler(dir, List.of(change), RefName.HEAD, index));

		assertEquals(List.of("content 0 | local"), compared);
	}

	@Test
	void twoCommitsChangesAreComparedSeparatelyWhenTheUserChoosesSo() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 3);
		final DiffEntry first = change(dir, SideType.ofCommit(commit(dir, "HEAD~")), SideType.ofCommit(commit(dir, "HEAD~~")), ChangeKind.MODIFIED);
		final DiffEntry second = change(dir, SideType.ofCommit(commit(dir, "HEAD")), SideType.ofCommit(commit(dir, "HEAD~")), ChangeKind.MODIFIED);
		final List<String> offered = new ArrayList<>();
		// The job is queued before run and is dispatched while the compare dialog's event loop
		// runs; it records the dialog's buttons, then picks Compare Separately and confirms.
		Display.getDefault().asyncExec(() -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if ("Compare".equals(shell.getText())) {
					SwtTestSupport.findAll(shell, Button.class).forEach(button -> offered.add(button.getText()));
					SwtTestSupport.click(shell, "Compare Separately");
					SwtTestSupport.click(shell, "OK");
				}
			}
		});

		run(handler(dir, List.of(first, second), null, null));

		assertEquals(List.of("Compare With Each Other", "Compare Separately", "OK"), offered);
		// Choosing separately gives one comparison per commit, each against its own parent, in
		// selection order.
		assertEquals(List.of("content 0 | content 1", "content 1 | content 2"), compared);
	}

	@Test
	void anAddedFileHasNothingToCompareWith() throws Exception {
		final Path dir = B04GitTestSupport.repoWithCommits(tmp.resolve("repo"), 1);
		// An added file has no old side, so the handler is disabled, and running it records
		// nothing.
		final DiffEntry added = change(dir, SideType.ofCommit(commit(dir, "HEAD")), null, ChangeKind.ADDED);

		final ShowChangesHandler handler = handler(dir, List.of(added), null, null);
		assertFalse(handler.isEnabled());
		run(handler);

		assertTrue(compared.isEmpty());
	}
}

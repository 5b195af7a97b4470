/*
 * Checks two pieces: the reference history view, which loads a branch's reflog and decides which
 * nodes can be dragged, and ShowInLogAction, which opens the Log on a path within a branch. Both
 * run their work synchronously through Runnable::run executors, so results are read right after
 * the call, apart from the view's state, which is polled until it is set.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B35RefHistoryTest {
	@TempDir
	Path dir;

	@Test
	void refHistoryShowsTheFilteredReflogOfABranch() throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 3);
		// git reset --hard adds a reset entry to main's reflog on top of the three commit entries.
		B04GitTestSupport.git(dir, "reset", "-q", "--hard", "HEAD~1");
		final Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
		final RefName main = RefName.ofBranch("main");
		final RefHistoryView view = RefHistoryView.create(() -> Runnable::run, null, new TreeBuilder(), ChangeListener.NONE, ProgressDisplay.NONE, new HistoryStateCache());

		// The request filters with "Commit". The expected three entries, newest "commit: commit
		// 2", are the commit entries alone.
		view.update(repository, new HistoryRequest(List.of(main), "Commit", List.of(), new LogOptions(false), false));
		SwtTestSupport.pumpUntil(() -> view.getState() != null);

		final List<ReflogEntry> entries = view.getState().getEntries(main);
		assertEquals(3, entries.size());
		assertEquals("commit: commit 2", entries.get(0).getMessage());
		// install is called before the ref nodes are read and dragged.
		view.install(null, null);
		final RefNode branch = view.getState().getRefNodes().get(0);
		// Dragging the local branch node yields a list with just that node. A remote-tracking node
		// of the same owner yields null.
		assertEquals(List.of(branch), view.getDragged(branch));
		assertNull(view.getDragged(new BranchRefNode(branch.getOwner(), RefName.of("refs/remotes/origin/main"), null, null, 0)));
	}

	@Test
	void showInLogOpensTheLogOnTheSelectedFileOfABranch() {
		final Repository3 repository = new Repository3(dir, ConfigFactory.getDefault());
		final ServiceContext services = new ServiceContext(new ProgressMonitor(), Runnable::run, new ChangeNotifier());
		final List<Object[]> opened = new ArrayList<>();
		// The host only records the repository reference and the context it is asked to open.
		final ResultCallback host = (repoRef, context, progress, listener) -> opened.add(new Object[]{repoRef, context});

		final ShowInLogAction notes = new ShowInLogAction(host, () -> new RefSelection(repository, null, null, new ContentRef(RefName.of("refs/notes/commits"), PathPrefix.of("a.txt"))), services);
		// A selection on refs/notes/commits leaves the action disabled.
		assertFalse(notes.isEnabled());

		final ShowInLogAction action = new ShowInLogAction(host, () -> new RefSelection(repository, null, null, new ContentRef(RefName.ofBranch("main"), PathPrefix.of("src/a.txt"))), services);
		action.setTitle("Show in Log");
		// After contextChanged, the action is enabled and the title set above is replaced, because
		// the selection carries a branch and a path.
		action.contextChanged();
		assertTrue(action.isEnabled());
		assertEquals("Show Content in Log", action.getTitle());

		action.invoke();
		assertEquals(1, opened.size());
		assertEquals(dir, ((CommitQuery) opened.get(0)[0]).getRepoRef().getPath());
		final RepositoryContext target = (RepositoryContext) opened.get(0)[1];
		// The opened context carries the selected path as its revision path and no branch.
		assertEquals("src/a.txt", target.getRevision().getPath());
		assertNull(target.getBranch());
	}
}

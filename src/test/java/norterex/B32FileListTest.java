/*
 * Checks FileListView on real changes between two commits. changes builds a base commit holding
 * a.txt and b.txt, then a commit that modifies a.txt, deletes b.txt and adds sub/c.txt, and
 * collects the rows ChangeComputer finds between them. Before each test, a new Shell holds the
 * view created by ListViewWrapper, and the first Table inside it is driven with synthetic SWT
 * events. The shell is disposed after each test.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class B32FileListTest {
	private List<LogRow> rows;
	private Shell shell;
	private FileListView view;
	private Table table;

	/**
	 * The list is raw, and each item is cast to FileItem, so any other element type throws
	 * ClassCastException.
	 */
	private static List<String> paths(List items) {
		final List<String> paths = new ArrayList<>();
		for (Object item : items) {
			paths.add(((FileItem) item).getPath().getPath());
		}
		return paths;
	}

	private static List<LogRow> changes(Path dir) throws Exception {
		B04GitTestSupport.repoWithCommits(dir, 1);
		Files.writeString(dir.resolve("a.txt"), "a\n");
		Files.writeString(dir.resolve("b.txt"), "b\n");
		B04GitTestSupport.git(dir, "add", ".");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "base");
		final CommitId base = CacheIds.parse(B04GitTestSupport.git(dir, "rev-parse", "HEAD"));
		Files.writeString(dir.resolve("a.txt"), "a changed\n");
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/c.txt"), "c\n");
		B04GitTestSupport.git(dir, "rm", "-q", "b.txt");
		B04GitTestSupport.git(dir, "add", ".");
		B04GitTestSupport.git(dir, "commit", "-q", "-m", "changes");
		final CommitId head = CacheIds.parse(B04GitTestSupport.git(dir, "rev-parse", "HEAD"));
		final ChangeCollector collector = new ChangeCollector(new Repository3(dir, ConfigFactory.getDefault()));
		final GitRepository2 repository = B04GitTestSupport.open(dir);
		try {
			// The base commit is the only commit compared against head; the repository is closed
			// in the finally block even if compute throws.
			new ChangeComputer(repository, true, true).compute(List.of(base), head, collector);
		}
		finally {
			repository.close();
		}
		return collector.getRows();
	}

	@BeforeEach
	void open(@TempDir Path tmp) throws Exception {
		final Path dir = tmp.resolve("repo");
		rows = changes(dir);
		shell = new Shell(Display.getDefault());
		view = ListViewWrapper.create("Changes", new Committer() { }, ObjectIdOrder.DEFAULT, new PathResolver(dir), shell);
		table = SwtTestSupport.findAll(shell, Table.class).get(0);
	}

	@AfterEach
	void close() {
		shell.dispose();
	}

	@Test
	void changedFilesSortedGroupedAndSelected() {
		final Label title = SwtTestSupport.findAll(shell, Label.class).get(0);

		view.setItems(rows, Set.of(), false, null);
		// With an empty column set and the flag false, four paths are listed, with file.txt after
		// the three changed files, and the title keeps the view's name.
		assertEquals(List.of("a.txt", "b.txt", "sub/c.txt", "file.txt"), paths(view.getItems()));
		assertEquals("Changes", title.getText());

		// With the Name and Modification set, the flag true and a title, only the three changed
		// files are listed, column 4 shows each change kind, column 2 has zero width and the title
		// becomes "Compare".
		view.setItems(rows, Set.of("Name", "Modification"), true, "Compare");
		assertEquals(List.of("a.txt", "b.txt", "sub/c.txt"), paths(view.getItems()));
		assertEquals(List.of("Modified", "Deleted", "Added"), List.of(table.getItem(0).getText(4), table.getItem(1).getText(4), table.getItem(2).getText(4)));
		assertEquals(0, table.getColumn(2).getWidth());
		assertEquals("Compare", title.getText());

		final List<List> selections = new ArrayList<>();
		view.addSelectionHandler(selections::add);
		final LogRow b = rows.stream().filter(r -> r.getRenamedPath().getPath().equals("b.txt")).findFirst().get();
		// Selecting b.txt also makes it the focused item.
		view.select(Set.of(b), false);
		assertEquals(List.of(b), view.getSelection());
		assertEquals(b, view.getFocusedItem());

		// A Selection event on the first column's header reverses the order, and the selection
		// survives the re-sort.
		table.getColumn(0).notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("sub/c.txt", "b.txt", "a.txt"), paths(view.getItems()));
		assertEquals(List.of(b), view.getSelection());

		// Grouping adds folder rows to the table: "/" at row 0 above b.txt and a.txt, then "sub"
		// at row 3 above sub/c.txt; getItemCount still counts only the three files.
		view.setGrouped(true);
		assertEquals(List.of("b.txt", "a.txt", "sub/c.txt"), paths(view.getItems()));
		assertEquals(3, view.getItemCount());
		assertEquals(List.of("/", "sub"), List.of(table.getItem(0).getText(), table.getItem(3).getText()));

		// The filter keeps names starting with "a"; focus was on b.txt, which is filtered out, so
		// the focused item becomes null.
		view.setFilter(row -> ((FileItem) row).getPath().getName().startsWith("a"));
		assertEquals(List.of("a.txt"), paths(view.getItems()));
		assertNull(view.getFocusedItem());

		view.selectAll();
		// A Selection event on the table passes the current selection, only a.txt, to the handler
		// added above.
		table.notifyListeners(SWT.Selection, new Event());
		assertEquals(List.of("a.txt"), paths(selections.get(0)));
	}

	@Test
	void defaultActionAndMenuOfTheSelection() {
		view.setItems(rows, Set.of(), true, null);
		final List<String> calls = new ArrayList<>();
		// The default action reads the focused item when it runs, which setSelectedItem below sets
		// to the first row.
		view.setDefaultAction(() -> calls.add("open " + view.getFocusedItem().getPath()));
		view.setMenuHandler((menu, selection) -> calls.add("menu " + paths(selection)));
		view.setSelectedItem((FileItem) rows.get(0));

		// DefaultSelection runs the default action, and MenuDetect calls the menu handler with the
		// current selection, in that order.
		table.notifyListeners(SWT.DefaultSelection, new Event());
		table.notifyListeners(SWT.MenuDetect, new Event());
		assertEquals(List.of("open a.txt", "menu [a.txt]"), calls);

		// Passing null clears the selection completely.
		view.setSelectedItem(null);
		assertEquals(List.of(), view.getSelection());
	}
}

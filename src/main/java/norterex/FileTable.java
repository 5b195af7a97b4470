/*
 * Shows file paths or row objects in an SWT table under a text field whose typed text filters the
 * rows. The check-box constructor works on plain paths, and a set of checked paths outlives each
 * rebuild of the items, so checks survive filtering. The column constructor works on row objects:
 * columns are added, then createColumns and initialize are called. In that mode each refresh
 * filters, stably sorts and optionally groups the rows by directory, keeping their selection. Both
 * modes rebuild every item from their lists whenever the filter text or the data changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table of file paths to check, below a field whose text filters the rows; a file keeps its check
 * while it is filtered out.
 */
public class FileTable {
	private final Composite control;
	/**
	 * The filter field; its Modify listener rebuilds the rows on each keystroke.
	 */
	private final Text viewer;
	private final Table table;
	/**
	 * Check mode's paths in the order given; checks live in 'checked', not in the items, since the
	 * items are recreated on every rebuild.
	 */
	private List<String> paths = List.of();
	private final Set<String> checked = new HashSet<>();
	private final List<ColumnSpec> columns = new ArrayList<>();
	private final List<SelectionHandler> selectionHandlers = new ArrayList<>();
	/**
	 * Column titles to sort by, the first deciding first; replaced as a whole by setSortKeys and
	 * sortBy.
	 */
	private List<SortKey> sortKeys = List.of();
	/**
	 * Column mode's row objects; table items carry them as data, while directory headings carry
	 * none.
	 */
	private List<Object> rows = List.of();
	@Nullable
	private Label titleLabel;
	@Nullable
	private Supplier<String> titleSupplier;
	@Nullable
	private String title;
	@Nullable
	private Function filter;
	@Nullable
	private MenuHandler menuHandler;
	@Nullable
	private Runnable defaultAction;
	@Nullable
	private Runnable focusAction;
	/**
	 * Data of the row clicked last; getFocusedItem uses it only while that row stays selected.
	 */
	@Nullable
	private Object focusedItem;
	@Nullable
	private ObjectIdOrder idOrder;
	private boolean grouped;
	/**
	 * Nesting depth of beginUpdate calls; redraw is off while it is above zero.
	 */
	private int updateDepth;

	public FileTable(@NotNull Composite parent) {
		this(parent, SWT.CHECK | SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		// Keeps 'checked' in step with clicks on check boxes; the item text is the path, so two
		// equal paths share one check state.
		table.addListener(SWT.Selection, e -> {
			if (e.detail == SWT.CHECK) {
				final TableItem item = (TableItem) e.item;
				if (item.getChecked()) {
					checked.add(item.getText());
				}
				else {
					checked.remove(item.getText());
				}
			}
		});
	}

	/**
	 * A table of file rows in the columns added before {@link #createColumns()}, with a title above and the filter field.
	 */
	public FileTable(boolean multiSelection, @NotNull Composite parent) {
		this(parent, (multiSelection ? SWT.MULTI : SWT.SINGLE) | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		titleLabel = new Label(control, SWT.NONE);
		titleLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		titleLabel.moveAbove(viewer);
		table.setHeaderVisible(true);
	}

	private FileTable(@NotNull Composite parent, int tableStyle) {
		control = new Composite(parent, SWT.NONE);
		control.setLayout(new GridLayout(1, false));
		viewer = new Text(control, SWT.SINGLE | SWT.BORDER);
		viewer.setMessage("Filter");
		viewer.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		table = new Table(control, tableStyle);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.addListener(SWT.Modify, e -> showRows());
	}

	@NotNull
	public Control getControl() {
		return control;
	}

	/**
	 * The filter field.
	 */
	@NotNull
	public Text getViewer() {
		return viewer;
	}

	@NotNull
	public Table getTable() {
		return table;
	}

	/**
	 * Shows the paths, all checked.
	 */
	public void setPaths(@NotNull List<String> paths) {
		// The list is copied, so later changes to the caller's list don't reach the table.
		this.paths = List.copyOf(paths);
		checked.clear();
		checked.addAll(paths);
		showRows();
	}

	/**
	 * The shown paths the user left checked, in their order.
	 */
	@NotNull
	public List<String> getCheckedPaths() {
		// Walks 'paths' rather than the table items, so checked paths hidden by the filter text
		// are included; e.g. paths [a, b, c] with b unchecked and filter "c" give [a, c].
		return paths.stream().filter(checked::contains).collect(Collectors.toList());
	}

	private void showRows() {
		// Any added column switches to row-object mode, which ignores 'paths'.
		if (!columns.isEmpty()) {
			showFileRows();
			return;
		}
		// Matching is a case-insensitive substring test; an empty filter keeps every path, since
		// every string contains the empty string.
		final String filter = viewer.getText().toLowerCase(Locale.ROOT);
		table.removeAll();
		for (String path : paths) {
			if (path.toLowerCase(Locale.ROOT).contains(filter)) {
				final TableItem item = new TableItem(table, SWT.NONE);
				item.setText(path);
				item.setChecked(checked.contains(path));
			}
		}
	}

	public void setLinesVisible(boolean visible) {
		table.setLinesVisible(visible);
	}

	public void addColumn(@NotNull TextColumn column, boolean visible) {
		addColumn(column, visible, 100);
	}

	public void addColumn(@NotNull TextColumn column, boolean visible, int width) {
		columns.add(new ColumnSpec(column, visible, width));
	}

	public void setColumnWidth(int index, int width) {
		// Only the spec changes; the table column takes the width at createColumns or the next
		// showColumns.
		columns.get(index).width = width;
	}

	/**
	 * The columns to sort by, the first one first; rows equal in all of them keep their order.
	 */
	public void setSortKeys(@NotNull SortKey[] sortKeys) {
		this.sortKeys = List.of(sortKeys);
	}

	public void setIdOrder(@NotNull ObjectIdOrder idOrder) {
		this.idOrder = idOrder;
	}

	/**
	 * Creates the table's columns; a hidden column gets no width. A click on a sortable column's header sorts by it,
	 * a second one reverses the order.
	 */
	public void createColumns() {
		// Must run once, after every addColumn call: showColumns pairs table columns with specs by
		// index.
		for (ColumnSpec spec : columns) {
			final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
			tableColumn.setText(spec.column.getTitle());
			tableColumn.setWidth(spec.visible ? spec.width : 0);
			if (spec.column.isSortable()) {
				// The listener captures this column and its title so sortBy can mark it as the
				// sort column.
				tableColumn.addListener(SWT.Selection, e -> sortBy(tableColumn, spec.column.getTitle()));
			}
		}
	}

	public void initialize() {
		table.addListener(SWT.Selection, e -> {
			// Heading rows carry no data, so clicking one leaves no focused item.
			focusedItem = e.item != null ? e.item.getData() : null;
			// Handlers get only row objects; headings and check-mode items, which carry no data,
			// are left out.
			final List selection = getSelection();
			for (SelectionHandler handler : selectionHandlers) {
				handler.selectionChanged(selection);
			}
		});
		table.addListener(SWT.DefaultSelection, e -> {
			if (defaultAction != null) {
				defaultAction.run();
			}
		});
		table.addListener(SWT.FocusIn, e -> {
			if (focusAction != null) {
				focusAction.run();
			}
		});
		table.addListener(SWT.MenuDetect, e -> {
			if (menuHandler == null) {
				return;
			}
			// A new menu is built for each request and filled for the current selection.
			final Menu menu = new Menu(table);
			menuHandler.fillMenu(menu, getSelection());
			if (menu.getItemCount() == 0) {
				menu.dispose();
				return;
			}
			// Disposing later through asyncExec, not inside the Hide event, lets the current event
			// processing finish with the menu still alive.
			menu.addListener(SWT.Hide, h -> menu.getDisplay().asyncExec(menu::dispose));
			menu.setLocation(e.x, e.y);
			menu.setVisible(true);
		});
		// Shows the rows once the listeners are in place.
		refresh();
	}

	public void setTitleSupplier(@NotNull Supplier<String> titleSupplier) {
		this.titleSupplier = titleSupplier;
	}

	/**
	 * Shows the title instead of the supplied one; null shows the supplied one again.
	 */
	public void setTitle(@Nullable String title) {
		this.title = title;
		refresh();
	}

	public boolean isDisposed() {
		return control.isDisposed();
	}

	/**
	 * Shows only the rows for which the function gives true.
	 */
	public void setFilter(@NotNull Function filter) {
		// The function must return Boolean.TRUE to show a row; any other result, null included,
		// hides it.
		this.filter = filter;
		refresh();
	}

	/**
	 * Shows the columns with the given titles and hides the others.
	 */
	public void showColumns(@NotNull Set titles) {
		for (ColumnSpec spec : columns) {
			// Only the title decides visibility, so columns sharing a title are shown or hidden
			// together.
			spec.visible = titles.contains(spec.column.getTitle());
		}
		final TableColumn[] tableColumns = table.getColumns();
		for (int i = 0; i < tableColumns.length; i++) {
			// A hidden column stays in the table with width zero, so column indexes keep matching
			// the specs.
			tableColumns[i].setWidth(columns.get(i).visible ? columns.get(i).width : 0);
		}
	}

	public void setRows(@NotNull List rows) {
		this.rows = new ArrayList<>(rows);
		refresh();
	}

	@NotNull
	public List getSelection() {
		return rowsOf(table.getSelection());
	}

	/**
	 * Selects the shown rows among the objects, in addition to the selected ones if 'add'.
	 */
	public void select(@NotNull Set objects, boolean add) {
		if (!add) {
			table.deselectAll();
		}
		for (int i = 0; i < table.getItemCount(); i++) {
			final Object data = table.getItem(i).getData();
			// Headings have no data and are never selected here; objects match by equals through
			// the set.
			if (data != null && objects.contains(data)) {
				table.select(i);
			}
		}
	}

	public void showSelection() {
		table.showSelection();
	}

	public void clearSelection() {
		table.deselectAll();
	}

	public void addSelectionHandler(@NotNull SelectionHandler handler) {
		selectionHandlers.add(handler);
	}

	public void setMenuHandler(@Nullable MenuHandler menuHandler) {
		this.menuHandler = menuHandler;
	}

	public boolean hasFocus() {
		return table.isFocusControl();
	}

	/**
	 * Selects only the item and shows it; null selects nothing.
	 */
	public void setSelectedItem(@Nullable FileItem item) {
		table.deselectAll();
		if (item != null) {
			// Set.of rejects null, hence the check above; select clears the selection again, then
			// picks the item's row if it is shown.
			select(Set.of(item), false);
			focusedItem = item;
			table.showSelection();
		}
	}

	/**
	 * The shown rows, in their order.
	 */
	@NotNull
	public List getItems() {
		return rowsOf(table.getItems());
	}

	@NotNull
	private static List<Object> rowsOf(@NotNull TableItem[] items) {
		// Drops items without data: directory headings in column mode and every item in check
		// mode.
		final List<Object> rows = new ArrayList<>();
		for (TableItem item : items) {
			if (item.getData() != null) {
				rows.add(item.getData());
			}
		}
		return rows;
	}

	@NotNull
	public DisplayMode getDisplayMode() {
		return DisplayMode.mixed;
	}

	public void setDefaultAction(@Nullable Runnable defaultAction) {
		this.defaultAction = defaultAction;
	}

	public void setDefaultAction(@NotNull CheckableAction defaultAction) {
		this.defaultAction = defaultAction::invoke;
	}

	public int getItemCount() {
		// Counts row objects, not table items, so directory headings are not counted.
		return getItems().size();
	}

	public void beginUpdate() {
		// Only the outermost call turns redraw off, and only the matching last endUpdate turns it
		// on again; calls must come in pairs.
		if (updateDepth++ == 0) {
			table.setRedraw(false);
		}
	}

	public void endUpdate() {
		if (--updateDepth == 0) {
			table.setRedraw(true);
		}
	}

	/**
	 * The row the user selected last while it stays selected, else the first selected one.
	 */
	@Nullable
	public Object getFocusedItem() {
		final List selection = getSelection();
		// Falls back to the first selected row when the clicked row has since been deselected,
		// e.g. by select with 'add' false.
		if (focusedItem != null && selection.contains(focusedItem)) {
			return focusedItem;
		}
		return selection.isEmpty() ? null : selection.get(0);
	}

	public void selectAll() {
		table.selectAll();
	}

	/**
	 * Shows the rows again, filtered, sorted and, if grouped, under their directories, keeping the selection.
	 */
	public void refresh() {
		showRows();
	}

	public boolean isGrouped() {
		return grouped;
	}

	/**
	 * Shows the rows under a heading for each of their directories.
	 */
	public void setGrouped(boolean grouped) {
		this.grouped = grouped;
		refresh();
	}

	public void setFocusAction(@Nullable Runnable focusAction) {
		this.focusAction = focusAction;
	}

	private void showFileRows() {
		final String text = viewer.getText().toLowerCase(Locale.ROOT);
		final List<Object> shown = new ArrayList<>();
		for (Object row : rows) {
			final String firstCell = columns.get(0).column.getText(row);
			// A row is shown only if the function filter, when set, returns Boolean.TRUE and the
			// filter text, if any, occurs without case in its first column's text; a null first
			// cell fails any non-empty text.
			if ((filter == null || Boolean.TRUE.equals(filter.apply(row)))
					&& (text.isEmpty() || (firstCell != null && firstCell.toLowerCase(Locale.ROOT).contains(text)))) {
				shown.add(row);
			}
		}
		// List.sort is stable, so rows equal under compareRows keep the order given to setRows.
		shown.sort(this::compareRows);

		// The selection is taken as row objects before the items are removed and restored by
		// equals, so it survives rebuilds while the rows stay equal.
		final Set<Object> selected = new HashSet<>(getSelection());
		table.removeAll();
		String group = null;
		for (Object row : shown) {
			// With grouping on, rows arrive sorted by directory first, so each directory gets one
			// heading just before its rows, and an empty path shows as "/"; grouping requires the
			// rows to be FileItems.
			if (grouped) {
				final String directory = ((FileItem) row).getPath().getParentDirectory().getPath();
				if (!directory.equals(group)) {
					group = directory;
					final TableItem heading = new TableItem(table, SWT.NONE);
					heading.setText(directory.isEmpty() ? "/" : directory);
					heading.setForeground(table.getDisplay().getSystemColor(SWT.COLOR_DARK_GRAY));
				}
			}
			final TableItem item = new TableItem(table, SWT.NONE);
			item.setData(row);
			for (int i = 0; i < columns.size(); i++) {
				final String cell = columns.get(i).column.getText(row);
				// Missing cells show as empty text.
				item.setText(i, cell != null ? cell : "");
			}
			if (selected.contains(row)) {
				table.select(table.indexOf(item));
			}
		}

		if (titleLabel != null) {
			// A set title wins over the supplier, and with neither the label is empty; only the
			// column constructor makes the label.
			titleLabel.setText(title != null ? title : titleSupplier != null ? titleSupplier.get() : "");
		}
	}

	/**
	 * Compares by parent directory path first when grouped, then by each sort key in turn; e.g.
	 * keys [Name ascending, Size descending] compare by Size only when the names compare equal.
	 */
	private int compareRows(@NotNull Object first, @NotNull Object second) {
		if (grouped) {
			final int cmp = ((FileItem) first).getPath().getParentDirectory().getPath()
					.compareTo(((FileItem) second).getPath().getParentDirectory().getPath());
			if (cmp != 0) {
				return cmp;
			}
		}
		for (SortKey key : sortKeys) {
			for (ColumnSpec spec : columns) {
				// A key whose title matches no column is skipped; every column with the title
				// takes part.
				if (spec.column.getTitle().equals(key.getColumnTitle())) {
					final int cmp = compareCells(spec.column, first, second, !key.isDescending());
					if (cmp != 0) {
						return cmp;
					}
				}
			}
		}
		return 0;
	}

	private static int compareCells(@NotNull TextColumn column, @NotNull Object first, @NotNull Object second, boolean ascending) {
		if (column instanceof Column) {
			// Column instances compare their rows their own way, given the direction.
			return ((Column) column).compareChanges(first, second, ascending);
		}
		// Other columns compare cell text without case, a missing cell before any text; the result
		// is then given the direction.
		final int cmp = Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER).compare(column.getText(first), column.getText(second));
		return IntCompare.withDirection(cmp, ascending);
	}

	private void sortBy(@NotNull TableColumn tableColumn, @NotNull String columnTitle) {
		final List<SortKey> keys = new ArrayList<>(sortKeys);
		// A click reverses only a column already leading ascending; otherwise the column leads
		// ascending. E.g. keys [Name asc]: clicking Name gives [Name desc]; then Size gives [Size
		// asc, Name desc]; then Name gives [Name asc, Size asc].
		final boolean descending = !keys.isEmpty() && keys.get(0).getColumnTitle().equals(columnTitle) && !keys.get(0).isDescending();
		// Removing the earlier key for this column keeps each title in the list once.
		keys.removeIf(key -> key.getColumnTitle().equals(columnTitle));
		keys.add(0, new SortKey(columnTitle, descending));
		sortKeys = keys;
		table.setSortColumn(tableColumn);
		table.setSortDirection(descending ? SWT.DOWN : SWT.UP);
		refresh();
	}

	/**
	 * Visibility and width stay mutable so showColumns and setColumnWidth can change them after
	 * creation.
	 */
	private static final class ColumnSpec {
		@NotNull
		private final TextColumn column;
		private boolean visible;
		private int width;

		ColumnSpec(@NotNull TextColumn column, boolean visible, int width) {
			this.column = column;
			this.visible = visible;
			this.width = width;
		}
	}
}

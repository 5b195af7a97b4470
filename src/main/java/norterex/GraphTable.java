package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's commit table: a virtual SWT table with one row per graph node, whose first column has
 * the graph lanes drawn by the source's renderer and whose other columns show the source's texts.
 */
public class GraphTable {
	private static final int GRAPH_COLUMN = 0;

	private final Table table;
	private final GraphTableSource source;
	private final List<TableSelectionListener> selectionListeners = new ArrayList<>();
	private final List<TableContentListener> contentListeners = new ArrayList<>();
	private List<GraphNode> nodes = Collections.emptyList();
	private boolean selectionPending;
	private boolean complete = true;
	@Nullable
	private KeyInputMap inputMap;

	public GraphTable(@NotNull Composite parent, @NotNull GraphTableSource source) {
		this.source = source;
		this.table = new Table(parent, SWT.VIRTUAL | SWT.MULTI | SWT.FULL_SELECTION);
		table.setHeaderVisible(true);

		new TableColumn(table, SWT.LEFT).setWidth(200);
		for (LogTableColumn column : source.getColumns()) {
			final TableColumn tableColumn = new TableColumn(table, SWT.LEFT);
			tableColumn.setText(column.getTitle());
			tableColumn.setWidth(column.getTitle().equals("Message") ? 300 : 180);
		}

		table.addListener(SWT.SetData, event -> {
			final TableItem item = (TableItem) event.item;
			final GraphNode node = nodes.get(table.indexOf(item));
			item.setData(node);
			for (int column = 0; column < source.getColumns().size(); column++) {
				item.setText(column + 1, source.getText(node, column));
			}
		});
		table.addListener(SWT.EraseItem, event -> {
			if (event.index == GRAPH_COLUMN) {
				event.detail &= ~SWT.FOREGROUND;
			}
		});
		table.addListener(SWT.PaintItem, event -> {
			if (event.index != GRAPH_COLUMN) {
				return;
			}
			final TableItem item = (TableItem) event.item;
			final Rectangle bounds = item.getBounds(GRAPH_COLUMN);
			source.getRenderer().paint(event.gc, (GraphNode) item.getData(), bounds, (event.detail & SWT.SELECTED) != 0);
		});
		table.addListener(SWT.Selection, event -> fireSelectionChanged());
	}

	@NotNull
	public Control getControl() {
		return table;
	}

	@NotNull
	public List<GraphNode> getNodes() {
		return nodes;
	}

	public int getRowCount() {
		return nodes.size();
	}

	public int getVisibleRowCount() {
		final int itemHeight = table.getItemHeight();
		return itemHeight > 0 ? table.getClientArea().height / itemHeight : 0;
	}

	/**
	 * Tells the listener which rows are shown whenever the table scrolls or is resized.
	 */
	public void setRowListener(@NotNull ScrollListener listener) {
		final Listener shown = event -> {
			final int firstRow = table.getTopIndex();
			listener.rowsShown(firstRow, Math.min(firstRow + getVisibleRowCount(), nodes.size()) - 1);
		};
		table.addListener(SWT.Resize, shown);
		final ScrollBar bar = table.getVerticalBar();
		if (bar != null) {
			bar.addListener(SWT.Selection, shown);
		}
	}

	/**
	 * The node of the row at the point of the table, null where there is no row.
	 */
	@Nullable
	public GraphNode getNodeAt(int x, int y) {
		final TableItem item = table.getItem(new Point(x, y));
		return item != null ? nodes.get(table.indexOf(item)) : null;
	}

	/**
	 * The node of the focused row among the selected ones, null without a selection.
	 */
	@Nullable
	public TableRow getLeadSelection() {
		final int[] indices = table.getSelectionIndices();
		if (indices.length == 0) {
			return null;
		}
		final int focus = table.getSelectionIndex();
		return nodes.get(focus >= 0 ? focus : indices[0]);
	}

	@NotNull
	public Set<GraphNode> getSelection() {
		final Set<GraphNode> selection = new LinkedHashSet<>();
		for (int index : table.getSelectionIndices()) {
			selection.add(nodes.get(index));
		}
		return selection;
	}

	/**
	 * Selects the given nodes, the first of them as the focused row, and shows it. Listeners are
	 * told only for a selection made by the user.
	 */
	public void setSelection(boolean byUser, @NotNull Collection<GraphNode> selected) {
		final List<Integer> indices = new ArrayList<>();
		for (GraphNode node : selected) {
			final int index = nodes.indexOf(node);
			if (index >= 0) {
				indices.add(index);
			}
		}
		final int[] rows = indices.stream().mapToInt(Integer::intValue).toArray();
		table.deselectAll();
		if (rows.length > 0) {
			table.select(rows);
			table.showItem(table.getItem(rows[0]));
		}
		if (byUser) {
			fireSelectionChanged();
		}
	}

	/**
	 * Shows new nodes. With a stored status its selection and top row come back; otherwise the
	 * selection is chosen by chooseSelection, and without a choice the selected commits stay
	 * selected on the new nodes.
	 */
	public void setNodes(@NotNull List<GraphNode> newNodes, boolean reset, @Nullable StatusModel status, @Nullable UpdateCallback callback) {
		final List<GraphNode> before = nodes;
		final Set<GraphNode> selectedBefore = getSelection();
		final int topIndex = table.getTopIndex();

		nodes = new ArrayList<>(newNodes);
		table.setItemCount(nodes.size());
		table.clearAll();

		if (status != null) {
			setSelection(false, findNodes(status.selectedCommits));
			if (status.topIndex < nodes.size()) {
				table.setTopIndex(status.topIndex);
			}
		} else {
			final DiffResultPair<Set<GraphNode>, Boolean> choice = chooseSelection(before, selectedBefore, reset, nodes);
			if (choice != null) {
				setSelection(choice.second, choice.first);
			} else {
				final Set<CommitId> selectedCommits = new LinkedHashSet<>();
				for (GraphNode node : selectedBefore) {
					selectedCommits.add(node.getCommitId());
				}
				setSelection(false, findNodes(selectedCommits));
				if (!reset && topIndex < nodes.size()) {
					table.setTopIndex(topIndex);
				}
			}
		}
		selectionPending = false;

		fireContentChanged();
		if (callback != null) {
			callback.nodesUpdated(nodes);
		}
	}

	/**
	 * Which nodes to select after new nodes came in, with whether that counts as the user's
	 * selection; null leaves it to the commits selected before.
	 */
	@Nullable
	protected DiffResultPair<Set<GraphNode>, Boolean> chooseSelection(@NotNull List<GraphNode> before, @NotNull Set<GraphNode> selectedBefore, boolean reset, @NotNull List<GraphNode> after) {
		return null;
	}

	@NotNull
	public StatusModel getStatusModel() {
		final Set<CommitId> selectedCommits = new LinkedHashSet<>();
		for (GraphNode node : getSelection()) {
			selectedCommits.add(node.getCommitId());
		}
		return new StatusModel(selectedCommits, table.getTopIndex());
	}

	public void setComplete(boolean complete) {
		this.complete = complete;
	}

	public boolean isComplete() {
		return complete;
	}

	public void setSelectionPending(boolean selectionPending) {
		this.selectionPending = selectionPending;
	}

	public boolean isSelectionPending() {
		return selectionPending;
	}

	public void addSelectionListener(@NotNull TableSelectionListener listener) {
		selectionListeners.add(listener);
	}

	public void addContentListener(@NotNull TableContentListener listener) {
		contentListeners.add(listener);
	}

	/**
	 * Tells the listener of clicks on rows and runs the action when a row is opened.
	 */
	public void addListener(@NotNull Listener listener, @NotNull UiAction action) {
		table.addListener(SWT.MouseUp, listener);
		table.addListener(SWT.DefaultSelection, event -> action.run());
	}

	/**
	 * Reloads the texts of all rows.
	 */
	@NotNull
	public KeyInputMap getInputMap() {
		if (inputMap == null) {
			inputMap = new KeyInputMap(table);
		}
		return inputMap;
	}

	public void addKeyListener(int eventType, @NotNull Listener listener) {
		table.addListener(eventType, listener);
	}

	public void showSelection() {
		table.showSelection();
	}

	/**
	 * The text the node shows in the column, counted without the graph column.
	 */
	@NotNull
	public String getText(@NotNull GraphNode node, int column) {
		return source.getText(node, column);
	}

	public void refreshRows() {
		table.clearAll();
	}

	public void repaint() {
		table.redraw();
	}

	/**
	 * Reloads the rows and tells the content listeners.
	 */
	public void updateContent() {
		table.clearAll();
		fireContentChanged();
	}

	/**
	 * Runs the action on the UI thread unless the table is gone by then.
	 */
	public void execute(@NotNull Runnable action) {
		table.getDisplay().asyncExec(() -> {
			if (!table.isDisposed()) {
				action.run();
			}
		});
	}

	@NotNull
	private List<GraphNode> findNodes(@NotNull Set<CommitId> commitIds) {
		final List<GraphNode> found = new ArrayList<>();
		for (GraphNode node : nodes) {
			if (commitIds.contains(node.getCommitId())) {
				found.add(node);
			}
		}
		return found;
	}

	private void fireSelectionChanged() {
		for (TableSelectionListener listener : selectionListeners) {
			listener.selectionChanged();
		}
	}

	private void fireContentChanged() {
		for (TableContentListener listener : contentListeners) {
			listener.contentChanged();
		}
	}

	@NotNull
	public GraphTableSource getSource() {
		return source;
	}
}

/*
 * Builds four sortable text columns for graph nodes, and once attach has given it a table and
 * source, restores each column's width from a PreferenceStore and saves later resizes there. It
 * also holds a head-only flag and tells its handlers whenever that flag changes. attach must
 * precede load and restoreWidths, which both read the attached table and source; source's column i
 * is the table's column i + 1, since column 0 is the graph.
 */
package norterex;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The text columns of the Log's commit table, whose widths are kept in the settings under the
 * source's key, and whether the Log shows the refs of HEAD only.
 */
public final class LogColumnSource {
	private final String key;
	private final PreferenceStore settings;
	private final List<LogSourceListener> handlers = new ArrayList<>();
	@Nullable
	private GraphTable table;
	@Nullable
	private GraphTableSource source;
	private boolean headOnly;

	public LogColumnSource(@NotNull GraphSource context, @NotNull String key, @NotNull PreferenceStore settings, @NotNull Session session) {
		this.key = key;
		this.settings = settings;
	}

	public void setHeadOnly(boolean headOnly) {
		// Setting the current value again returns early, so handlers hear only real changes.
		if (this.headOnly == headOnly) {
			return;
		}
		this.headOnly = headOnly;
		for (LogSourceListener handler : handlers) {
			handler.headOnlyChanged(headOnly);
		}
	}

	public void addHandler(@NotNull LogSourceListener handler) {
		handlers.add(handler);
	}

	/**
	 * The columns next to the graph column, which the renderer draws.
	 */
	@NotNull
	public List<LogTableColumn> createColumns(@NotNull GraphRenderer renderer) {
		final List<LogTableColumn> columns = new ArrayList<>();
		// nullsFirst puts nodes without a subject first; naturalOrder alone would throw on a null.
		columns.add(new NodeColumn("Message", GraphNode::getSubject, Comparator.comparing(GraphNode::getSubject, Comparator.nullsFirst(Comparator.<String>naturalOrder()))));
		columns.add(new NodeColumn("Author", GraphNode::getAuthorName, Comparator.comparing(GraphNode::getAuthorName, Comparator.nullsFirst(Comparator.<String>naturalOrder()))));
		// The text is the formatted date, but sorting compares Date values, so the order is
		// chronological rather than by text.
		columns.add(new NodeColumn("Date", node -> formatDate(node.getDate()), Comparator.comparing(GraphNode::getDate, Comparator.nullsFirst(Comparator.<Date>naturalOrder()))));
		// Shows the hash but sorts by the node's index, so sorting on this column follows graph
		// order.
		columns.add(new NodeColumn("Commit", node -> node.getCommitId() != null ? node.getCommitId().getHash() : null, Comparator.comparingInt(GraphNode::getIndex)));
		return columns;
	}

	public void attach(@NotNull GraphTable table, @NotNull GraphTableSource source) {
		this.table = table;
		this.source = source;
	}

	/**
	 * Gives the attached table's columns their stored widths and stores every width the user sets.
	 */
	public void load() {
		// Widths are restored before the resize listeners exist, so restoring them does not write
		// them straight back to the settings.
		restoreWidths();
		final Table control = (Table) Check.notNull(table).getControl();
		final List<LogTableColumn> columns = Check.notNull(source).getColumns();
		for (int index = 0; index < columns.size(); index++) {
			// Offset by one: with Message as the source's first column, its table column is 1.
			final TableColumn column = control.getColumn(index + 1);
			final String widthKey = widthKey(columns.get(index));
			// Every resize writes the width, so dragging a column edge stores many values in a
			// row; the last one wins.
			column.addListener(SWT.Resize, event -> settings.setString(widthKey, String.valueOf(column.getWidth())));
		}
	}

	/**
	 * Gives the attached table's columns their stored widths.
	 */
	public void restoreWidths() {
		final Table control = (Table) Check.notNull(table).getControl();
		final List<LogTableColumn> columns = Check.notNull(source).getColumns();
		for (int index = 0; index < columns.size(); index++) {
			final String width = settings.getString(widthKey(columns.get(index)), null);
			// Only an all-digit value is applied; a missing or malformed one leaves the column's
			// width as it is.
			if (width != null && width.matches("\\d+")) {
				control.getColumn(index + 1).setWidth(Integer.parseInt(width));
			}
		}
	}

	@NotNull
	private String widthKey(@NotNull LogTableColumn column) {
		// With key "log" and the Date column this gives "log.column.Date.width"; the title is part
		// of the key, so renaming a column drops its stored width.
		return key + ".column." + column.getTitle() + ".width";
	}

	@Nullable
	private static String formatDate(@Nullable Date date) {
		// Uses the default locale's date-time format; a null date gives null text.
		return date != null ? DateFormat.getDateTimeInstance().format(date) : null;
	}

	private static final class NodeColumn extends LogTableColumn {
		private final Function<GraphNode, String> text;
		private final Comparator<GraphNode> order;

		NodeColumn(@NotNull String title, @NotNull Function<GraphNode, String> text, @NotNull Comparator<GraphNode> order) {
			super(title);
			this.text = text;
			this.order = order;
		}

		@Override
		protected boolean isSortable() {
			return true;
		}

		@Override
		public String format(@NotNull Object o) {
			return text.apply((GraphNode) o);
		}

		@Override
		public int compare(@NotNull Object o1, @NotNull Object o2, boolean ascending) {
			final int result = order.compare((GraphNode) o1, (GraphNode) o2);
			// A descending sort negates the comparison, e.g. a result of -1 becomes 1.
			return ascending ? result : -result;
		}
	}
}

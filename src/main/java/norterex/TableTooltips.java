/*
 * Hooks mouse listeners onto the SWT table behind a graph table so its tooltip follows the cell
 * under the pointer. A hover finds the row and column there; if the row's data is a GraphNode it
 * asks the provider for that cell's text and remembers the cell in a two-slot array the listeners
 * share. Moves and exits clear the tooltip once the pointer leaves that cell.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a tooltip for the cell of a graph table the mouse rests on, with the text the provider
 * gives for the cell's node and column; moving to another cell hides it.
 */
public final class TableTooltips {
	public interface Provider {
		@Nullable
		String getToolTip(@NotNull GraphNode node, int column);
	}

	private TableTooltips() {
	}

	public static void install(@NotNull GraphTable graphTable, @NotNull Provider provider) {
		final Table table = (Table) graphTable.getControl();
		// Row index and column of the cell whose tooltip is set; a row of -1 means none, which
		// lets MouseMove skip its lookups.
		final int[] shownCell = {-1, -1};
		table.addListener(SWT.MouseHover, event -> {
			final Point pt = new Point(event.x, event.y);
			final TableItem item = table.getItem(pt);
			final int column = item != null ? columnAt(item, pt, table.getColumnCount()) : -1;
			if (column < 0 || !(item.getData() instanceof GraphNode)) {
				table.setToolTipText(null);
				return;
			}
			shownCell[0] = table.indexOf(item);
			shownCell[1] = column;
			table.setToolTipText(provider.getToolTip((GraphNode) item.getData(), column));
		});
		table.addListener(SWT.MouseMove, event -> {
			if (shownCell[0] < 0) {
				return;
			}
			final Point pt = new Point(event.x, event.y);
			final TableItem item = table.getItem(pt);
			// Leaving the row, the column or all rows ends the tooltip: with {3, 1} remembered,
			// the pointer over row 3, column 2 clears it.
			if (item == null || table.indexOf(item) != shownCell[0] || columnAt(item, pt, table.getColumnCount()) != shownCell[1]) {
				shownCell[0] = -1;
				table.setToolTipText(null);
			}
		});
		table.addListener(SWT.MouseExit, event -> {
			shownCell[0] = -1;
			table.setToolTipText(null);
		});
	}

	/**
	 * Returns the first column whose cell bounds in this row contain the point, or -1 when none
	 * does, such as past the last column.
	 */
	private static int columnAt(@NotNull TableItem item, @NotNull Point pt, int columnCount) {
		for (int column = 0; column < columnCount; column++) {
			if (item.getBounds(column).contains(pt)) {
				return column;
			}
		}
		return -1;
	}
}

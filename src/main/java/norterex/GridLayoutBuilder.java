/*
 * Keeps the kind of each column and row and the controls placed in cells, and installs its own
 * Layout on the composite, which sizes them whenever SWT lays it out. A normal column or row takes
 * the largest preferred size of its controls, a gap takes a fixed 8 pixels, and fill ones also
 * share what the client area leaves over. Each control is stretched to its whole cell, and every
 * cell is one column wide and one row high.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a composite's controls in cells of columns and rows. A normal column or row is as big
 * as its biggest control, a gap is a fixed space, and fill columns share the remaining width.
 */
public class GridLayoutBuilder {
	private static final int GAP = 8;

	private enum Kind {NORMAL, GAP, FILL}

	private final List<Kind> columns = new ArrayList<>();
	private final List<Kind> rows = new ArrayList<>();
	private final List<Cell> cells = new ArrayList<>();

	private static final class Cell {
		final Control control;
		final int row;
		final int column;

		Cell(Control control, int row, int column) {
			this.control = control;
			this.row = row;
			this.column = column;
		}
	}

	private final Composite composite;

	protected GridLayoutBuilder(@NotNull Composite composite) {
		this.composite = composite;
		// The layout is set at once, so the composite uses these cells whenever it is laid out,
		// even before apply.
		composite.setLayout(new CellLayout());
	}

	@NotNull
	public static GridLayoutBuilder create(@NotNull Composite composite) {
		return new GridLayoutBuilder(composite);
	}

	/**
	 * A builder with one column, filling the width where fillColumn is set.
	 */
	@NotNull
	public static GridLayoutBuilder create(@NotNull Composite composite, boolean fillColumn) {
		final GridLayoutBuilder builder = new GridLayoutBuilder(composite);
		if (fillColumn) {
			builder.addFillColumn();
		} else {
			builder.addColumn();
		}
		return builder;
	}

	/**
	 * Lays out the composite's controls in the cells they were added to.
	 */
	public void apply() {
		// Passing true drops cached sizes, so the controls' current preferred sizes are measured
		// again.
		composite.layout(true);
	}

	public void addColumn() {
		columns.add(Kind.NORMAL);
	}

	public void addGapColumn() {
		columns.add(Kind.GAP);
	}

	public void addFillColumn() {
		columns.add(Kind.FILL);
	}

	public int addRow() {
		rows.add(Kind.NORMAL);
		return rows.size() - 1;
	}

	public int addFillRow() {
		rows.add(Kind.FILL);
		return rows.size() - 1;
	}

	@NotNull
	public static Control controlOf(@NotNull TextField field) {
		return field.getContainer();
	}

	public void addGapRow() {
		rows.add(Kind.GAP);
	}

	/**
	 * Puts the field's label into the cell and its input two columns further right.
	 */
	public void addField(@NotNull DisplayField field, int row, int column) {
		add(field.getLabel(), row, column);
		// The column between label and input is left for a gap column.
		add(field.getControl(), row, column + 2);
	}

	public void add(@NotNull Control control, int row, int column) {
		cells.add(new Cell(control, row, column));
	}

	private int[] sizes(List<Kind> kinds, boolean widths, int available) {
		int[] sizes = new int[kinds.size()];
		for (int i = 0; i < sizes.length; i++) {
			// Gaps start at their fixed size and ignore any controls put in them; the others start
			// at zero.
			sizes[i] = kinds.get(i) == Kind.GAP ? GAP : 0;
		}
		for (Cell cell : cells) {
			int index = widths ? cell.column : cell.row;
			// Cells whose index lies beyond the columns or rows added are left out of the sizes.
			if (index < sizes.length && kinds.get(index) != Kind.GAP) {
				Point size = cell.control.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				sizes[index] = Math.max(sizes[index], widths ? size.x : size.y);
			}
		}
		int fillCount = (int) kinds.stream().filter(kind -> kind == Kind.FILL).count();
		// Computing a preferred size passes -1, so fill columns then keep only their controls'
		// size.
		if (available >= 0 && fillCount > 0) {
			int fixed = 0;
			for (int i = 0; i < sizes.length; i++) {
				fixed += kinds.get(i) == Kind.FILL ? 0 : sizes[i];
			}
			// With 300 pixels available, fixed sizes 80 and 8 and two fill columns, each fill
			// column gets at least 106; what integer division leaves over stays unused.
			int share = Math.max(0, available - fixed) / fillCount;
			for (int i = 0; i < sizes.length; i++) {
				if (kinds.get(i) == Kind.FILL) {
					sizes[i] = Math.max(sizes[i], share);
				}
			}
		}
		return sizes;
	}

	/**
	 * The offset of a column or row is the sum of the sizes before it; with the length as index it
	 * gives the total.
	 */
	private static int start(int[] sizes, int index) {
		int start = 0;
		for (int i = 0; i < index && i < sizes.length; i++) {
			start += sizes[i];
		}
		return start;
	}

	private final class CellLayout extends Layout {
		@Override
		protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
			int[] widths = sizes(columns, true, -1);
			int[] heights = sizes(rows, false, -1);
			// A given hint is used as it is; otherwise the summed sizes are.
			return new Point(wHint != SWT.DEFAULT ? wHint : start(widths, widths.length), hHint != SWT.DEFAULT ? hHint : start(heights, heights.length));
		}

		@Override
		protected void layout(Composite composite, boolean flushCache) {
			Rectangle area = composite.getClientArea();
			int[] widths = sizes(columns, true, area.width);
			int[] heights = sizes(rows, false, area.height);
			for (Cell cell : cells) {
				// Offsets are taken from the client area's origin, and the control gets the full
				// width and height of its column and row.
				cell.control.setBounds(area.x + start(widths, cell.column), area.y + start(heights, cell.row), widths[cell.column], heights[cell.row]);
			}
		}
	}
}

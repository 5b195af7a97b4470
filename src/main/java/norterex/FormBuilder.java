/*
 * Places SWT controls in the cells of a three-column GridLayout that is set on the parent
 * composite. Each place call records a Cell with its position and spans, sets the control's
 * GridData and then rebuilds the whole child order in relayout. GridLayout fills cells in child
 * order, so relayout drops the previous filler labels, adds zero-size labels for free cells and
 * reorders children row by row. The row field is a cursor that callers advance with nextRow and
 * pass back as the row argument. reset, margins and spacing change the shared layout between
 * placements.
 */
package norterex;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Places a form's controls in the cells of a three column grid, row by row: options in the first column,
 * their editors in the third; cells left free stay empty.
 */
public final class FormBuilder {
	private static final int COLUMNS = 3;
	private static final int MARGIN = 10;
	private static final int SPACING = 6;

	private final Composite parent;
	/**
	 * Shared with the parent composite, so margin and spacing changes apply to it directly; false
	 * lets columns take different widths.
	 */
	private final GridLayout layout = new GridLayout(COLUMNS, false);
	/**
	 * Kept in placement order until relayout sorts it in place by row, then column.
	 */
	private final List<Cell> cells = new ArrayList<>();
	/**
	 * Labels created only to occupy free cells; this builder owns them and disposes them on every
	 * relayout.
	 */
	private final List<Label> fillers = new ArrayList<>();
	/**
	 * Cursor returned by column() and row(); only nextRow and reset change it.
	 */
	private int row;

	private FormBuilder(@NotNull Composite parent) {
		this.parent = parent;
		parent.setLayout(layout);
	}

	@NotNull
	public static FormBuilder create(@NotNull Composite parent) {
		return new FormBuilder(parent);
	}

	/**
	 * Starts over at the first row, without margins and spacing.
	 */
	public void reset() {
		row = 0;
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
	}

	public void margins() {
		layout.marginWidth = MARGIN;
		layout.marginHeight = MARGIN;
	}

	public void spacing() {
		layout.horizontalSpacing = SPACING;
		layout.verticalSpacing = SPACING;
	}

	/**
	 * The current row, for a control that starts in the first column.
	 */
	public int column() {
		return row;
	}

	/**
	 * The current row, for a control beside one already placed in it.
	 */
	public int row() {
		return row;
	}

	public void nextRow() {
		row++;
	}

	public void place(@NotNull Control control, int row, int column) {
		// A plain control fills its cell horizontally but grabs extra width only in the last
		// column (index 2), so third-column editors stretch with the composite while the other
		// columns keep their preferred width.
		place(control, row, column, 1, 1, true, false, column == COLUMNS - 1, false);
	}

	public void place(@NotNull CheckBox checkBox, int row, int column) {
		// A check box neither fills nor grabs, so it keeps its preferred size at the cell's start,
		// centered vertically.
		place(checkBox.getControl(), row, column, 1, 1, false, false, false, false);
	}

	public void place(@NotNull Control control, int row, int column, boolean fillHorizontally, boolean fillVertically, boolean grabHorizontally, boolean grabVertically) {
		place(control, row, column, 1, 1, fillHorizontally, fillVertically, grabHorizontally, grabVertically);
	}

	public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontally, boolean fillVertically, boolean grabHorizontally, boolean grabVertically) {
		// GridData takes the horizontal span before the vertical one, so columnSpan comes before
		// rowSpan here. Every placement relayouts at once, so n placements rebuild the order n
		// times.
		control.setLayoutData(new GridData(fillHorizontally ? SWT.FILL : SWT.BEGINNING, fillVertically ? SWT.FILL : SWT.CENTER,
		                                   grabHorizontally, grabVertically, columnSpan, rowSpan));
		cells.add(new Cell(control, row, column, rowSpan, columnSpan));
		relayout();
	}

	private void relayout() {
		for (Label filler : fillers) {
			filler.dispose();
		}
		fillers.clear();
		// One past the lowest row any cell reaches, e.g. a cell at row 2 with rowSpan 2 gives 4;
		// with no cells this is 0 and the loops below do nothing.
		final int rows = cells.stream().mapToInt(cell -> cell.row + cell.rowSpan).max().orElse(0);
		final boolean[][] taken = new boolean[rows][COLUMNS];
		for (Cell cell : cells) {
			for (int r = cell.row; r < cell.row + cell.rowSpan; r++) {
				// Column spans are clipped at the grid's right edge so they stay inside the array;
				// rows need no clip because rows already covers every cell's last row.
				for (int c = cell.column; c < Math.min(cell.column + cell.columnSpan, COLUMNS); c++) {
					taken[r][c] = true;
				}
			}
		}
		cells.sort(Comparator.comparingInt((Cell cell) -> cell.row).thenComparingInt(cell -> cell.column));
		Control previous = null;
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < COLUMNS; c++) {
				Control control = null;
				// A control is found only at its starting cell; cells it covers through a span
				// stay null here and are marked in taken.
				for (Cell cell : cells) {
					if (cell.row == r && cell.column == c) {
						control = cell.control;
					}
				}
				// A cell that no control starts in or covers gets a zero-size label, so GridLayout
				// does not shift the following controls into it.
				if (control == null && !taken[r][c]) {
					final Label filler = new Label(parent, SWT.NONE);
					filler.setLayoutData(new GridData(0, 0));
					fillers.add(filler);
					control = filler;
				}
				if (control == null) {
					continue;
				}
				// The first child goes to the top of the z-order and each later one goes directly
				// below the previous, so child order becomes row-major order.
				if (previous == null) {
					control.moveAbove(null);
				}
				else {
					control.moveBelow(previous);
				}
				previous = control;
			}
		}
		// Passing true flushes cached sizes so the new children and order take effect.
		parent.layout(true);
	}

	private static final class Cell {
		final Control control;
		final int row;
		final int column;
		final int rowSpan;
		final int columnSpan;

		Cell(Control control, int row, int column, int rowSpan, int columnSpan) {
			this.control = control;
			this.row = row;
			this.column = column;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
		}
	}
}

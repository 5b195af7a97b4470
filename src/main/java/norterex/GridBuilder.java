/*
 * Records column widths, row heights and placed controls, and after each change rebuilds the
 * parent's SWT GridLayout from them. GridLayout fills cells in child order, so each rebuild
 * reorders the parent's children row by row and puts a filler label into every cell that no
 * control covers; the fillers give gap columns and rows their size. Columns and rows must be added
 * before a control is placed in them, since placing reads their fill flags.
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
 * Lays out a composite's controls in a grid of columns and rows that are added one by one; gap columns and
 * rows keep a fixed distance, fill columns and rows take the remaining space.
 */
public class GridBuilder {
	/**
	 * Pixel sizes given to the fillers of gap and indent columns and rows.
	 */
	private static final int SMALL_GAP = 5;
	private static final int GAP = 8;
	private static final int LARGE_GAP = 16;
	private static final int INDENT = 20;

	private final Composite parent;
	private final List<Integer> columnWidths = new ArrayList<>();
	private final List<Boolean> fillColumns = new ArrayList<>();
	private final List<Integer> rowHeights = new ArrayList<>();
	private final List<Boolean> fillRows = new ArrayList<>();
	private final List<Cell> cells = new ArrayList<>();
	private final List<Label> fillers = new ArrayList<>();
	private int margin;

	public GridBuilder(@NotNull Composite parent) {
		this.parent = parent;
	}

	@NotNull
	public static GridBuilder create(@NotNull Composite parent) {
		return new GridBuilder(parent);
	}

	public void addColumn() {
		addColumn(SWT.DEFAULT, false);
	}

	public int addFillColumn() {
		return addColumn(SWT.DEFAULT, true);
	}

	public void addColumnGap() {
		addColumn(GAP, false);
	}

	public void addIndentColumn() {
		addColumn(INDENT, false);
	}

	/**
	 * Sets up the two columns of an option list: an indent column, and a fill column for the
	 * options' descriptions, which are indented below them.
	 */
	public void setup() {
		addIndentColumn();
		addFillColumn();
	}

	public void margins() {
		margin = GAP;
		relayout();
	}

	public void gap() {
		addRowGap();
	}

	public void fill() {
		addRow();
	}

	public void grow() {
		addFillRow();
	}

	public void addSmallColumnGap() {
		addColumn(SMALL_GAP, false);
	}

	public int addRow() {
		return addRow(SWT.DEFAULT, false);
	}

	public int addFillRow() {
		return addRow(SWT.DEFAULT, true);
	}

	public void addRowGap() {
		addRow(GAP, false);
	}

	public void addLargeRowGap() {
		addRow(LARGE_GAP, false);
	}

	/**
	 * Index of the last row added, or -1 when there is none.
	 */
	public int currentRow() {
		return rowHeights.size() - 1;
	}

	/**
	 * The control grabs extra width exactly when its column was added as a fill column, so the
	 * column must already exist.
	 */
	public void add(@NotNull Control control, int row, int column) {
		add(control, row, column, 1, 1, true, false, fillColumns.get(column), false);
	}

	public void add(@NotNull CheckBox checkBox, int row, int column) {
		add(checkBox.getControl(), row, column);
	}

	public void add(@NotNull CheckBox checkBox, int row, int column, int rowSpan, int columnSpan) {
		add(checkBox.getControl(), row, column, rowSpan, columnSpan, true, false, true, false);
	}

	public void add(@NotNull GridBuilder nested, int row, int column) {
		add(nested, row, column, 1, 1);
	}

	/**
	 * Moves the nested grid's controls (of the same parent) into the cell, each row of it into a
	 * row of its own from the given one on, indented by the nested columns before its own.
	 */
	public void add(@NotNull GridBuilder nested, int row, int column, int rowSpan, int columnSpan) {
		// The nested grid's fillers are children of the same parent and would otherwise stay among
		// the moved controls.
		nested.disposeFillers();
		for (Cell cell : new ArrayList<>(nested.cells)) {
			// Each nested cell keeps its row offset, so this grid must already have rows up to the
			// given row plus the nested grid's last used row.
			int indent = 0;
			for (int c = 0; c < cell.column; c++) {
				// Default columns hold SWT.DEFAULT, which is negative and adds nothing; a nested
				// indent column followed by a fill column puts a cell of column 1 at a 20 pixel
				// indent.
				indent += Math.max(0, nested.columnWidths.get(c));
			}
			// Every moved control fills and grabs horizontally and spans the given rows and
			// columns, whatever it had in the nested grid.
			add(cell.control, row + cell.row, column, rowSpan, columnSpan, true, false, true, false);
			((GridData) cell.control.getLayoutData()).horizontalIndent = indent;
		}
		// With its cells cleared, the nested grid no longer reorders these controls if it is laid
		// out again.
		nested.cells.clear();
	}

	public void place(@NotNull ActionButton button, int row, int column, int rowSpan, int columnSpan) {
		add(button.getControl(), row, column, rowSpan, columnSpan, true, false, true, false);
	}

	public void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontally, boolean fillVertically, boolean grabHorizontally, boolean grabVertically) {
		add(control, row, column, rowSpan, columnSpan, fillHorizontally, fillVertically, grabHorizontally, grabVertically);
	}

	public void add(@NotNull Control control, int row, int column, boolean fillHorizontally, boolean fillVertically, boolean grabHorizontally, boolean grabVertically) {
		add(control, row, column, 1, 1, fillHorizontally, fillVertically, grabHorizontally, grabVertically);
	}

	public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontally, boolean fillVertically, boolean grabHorizontally, boolean grabVertically) {
		// A fill row forces vertical fill and grab, so its controls take the row's extra height;
		// the row must exist, or the list lookup throws.
		final GridData data = new GridData(fillHorizontally ? SWT.FILL : SWT.BEGINNING, fillVertically || fillRows.get(row) ? SWT.FILL : SWT.CENTER,
		                                   grabHorizontally, grabVertically || fillRows.get(row), columnSpan, rowSpan);
		control.setLayoutData(data);
		cells.add(new Cell(control, row, column, rowSpan, columnSpan));
		relayout();
	}

	/**
	 * Lays out the path field's composite in one row: the label, the input and the controls that follow it, such as a browse button.
	 */
	public static void layoutPathField(@NotNull PathField field) {
		final InputEditor editor = field.getEditor();
		final Control input = editor.getControl();
		// The children are read before the builder exists, since its relayouts create filler
		// labels in the same parent that must not be taken for trailing controls.
		final Control[] children = input.getParent().getChildren();
		final GridBuilder builder = create(input.getParent());
		builder.addColumn();
		builder.addColumnGap();
		builder.addFillColumn();
		final int row = builder.addRow();
		builder.addEditor(editor, row, 0);
		// Column 2 is the input's fill column; each further control gets a gap column and a column
		// of its own, so they land at 4, 6 and so on.
		int column = 2;
		for (Control control : children) {
			if (control != input && control != editor.getLabel()) {
				builder.addColumnGap();
				builder.addColumn();
				column += 2;
				builder.add(control, row, column);
			}
		}
	}

	/**
	 * Places the editor's label in the column and its input in the column after the gap that follows.
	 */
	public void addEditor(@NotNull InputEditor editor, int row, int column) {
		add(editor.getLabel(), row, column, 1, 1, false, false, false, false);
		// The column after the label is left for a gap; the input fills and grabs the width.
		add(editor.getControl(), row, column + 2, 1, 1, true, false, true, false);
	}

	protected final int addColumn(int width, boolean fill) {
		columnWidths.add(width);
		fillColumns.add(fill);
		return columnWidths.size() - 1;
	}

	protected final int addRow(int height, boolean fill) {
		rowHeights.add(height);
		fillRows.add(fill);
		return rowHeights.size() - 1;
	}

	private void disposeFillers() {
		for (Label filler : fillers) {
			filler.dispose();
		}
		fillers.clear();
	}

	private void relayout() {
		disposeFillers();
		final int columns = columnWidths.size();
		final boolean[][] taken = new boolean[rowHeights.size()][columns];
		for (Cell cell : cells) {
			// Spans are clipped to the grid, so a span past the last row or column marks only the
			// cells that exist.
			for (int r = cell.row; r < Math.min(cell.row + cell.rowSpan, taken.length); r++) {
				for (int c = cell.column; c < Math.min(cell.column + cell.columnSpan, columns); c++) {
					taken[r][c] = true;
				}
			}
		}
		cells.sort(Comparator.comparingInt((Cell cell) -> cell.row).thenComparingInt(cell -> cell.column));
		Control previous = null;
		for (int r = 0; r < taken.length; r++) {
			for (int c = 0; c < columns; c++) {
				final Cell cell = find(r, c);
				final Control control;
				if (cell != null) {
					control = cell.control;
				} else if (!taken[r][c]) {
					final Label filler = new Label(parent, SWT.NONE);
					// The filler takes the column's width hint and the row's height hint, zero for
					// default rows, so a gap row yields a label 8 pixels high and empty default
					// cells add no height.
					filler.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, fillRows.get(r), 1, 1));
					((GridData) filler.getLayoutData()).widthHint = columnWidths.get(c);
					((GridData) filler.getLayoutData()).heightHint = rowHeights.get(r) == SWT.DEFAULT ? 0 : rowHeights.get(r);
					fillers.add(filler);
					control = filler;
				} else {
					continue;
				}
				// Each control is moved right after the one before, so the parent's children end
				// in row-major cell order.
				if (previous == null) {
					control.moveAbove(null);
				} else {
					control.moveBelow(previous);
				}
				previous = control;
			}
		}
		final GridLayout layout = new GridLayout(Math.max(columns, 1), false);
		layout.marginWidth = margin;
		layout.marginHeight = margin;
		// Spacing is zero because all distances come from gap columns and rows.
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		parent.setLayout(layout);
	}

	/**
	 * Linear search for the cell that starts at this position; positions covered only by a span
	 * are not found.
	 */
	private Cell find(int row, int column) {
		for (Cell cell : cells) {
			if (cell.row == row && cell.column == column) {
				return cell;
			}
		}
		return null;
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

/*
 * Each placement only stores a Cell as the control's layout data; all geometry comes from the
 * CellLayout the constructor installs. Each size query and each layout builds a fresh Grid from
 * the composite's children, sizing columns by kind and widest widget, and rows by the tallest
 * single-row widget. The layout then spreads spare width over fill columns and sets each child's
 * bounds inside its cell. Columns, margin and section rows are read anew each time, so changes to
 * them show after the next layout.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out the widgets of a composite in a grid of declared columns: packed columns are as wide as
 * their widest widget, fill columns share the remaining width, indent and spacer columns keep a
 * minimal width. Widgets are placed by row and column in any order; a column past the last one
 * means the last one, and a span is cut at the last column. A field puts its label in the given
 * column and its input in the columns after it.
 */
public final class LayoutHelper {
	/**
	 * Key of a control's width hint; with ".right" or ".bottom" appended it also keys the
	 * alignment flags that add sets.
	 */
	private static final String WIDTH_HINT = "norterex.widthHint";
	/**
	 * Indent and spacer columns start at these widths. H_SPACING follows every column and
	 * V_SPACING every row, and SECTION_GAP is added above each section row.
	 */
	private static final int INDENT = 16;
	private static final int SPACER = 8;
	private static final int H_SPACING = 5;
	private static final int V_SPACING = 4;
	private static final int SECTION_GAP = 10;

	private enum ColumnKind {PACKED, FILL, INDENT, SPACER}

	/**
	 * Layout data of a placed control; place clamps both spans to at least 1.
	 */
	private static final class Cell {
		final int row;
		final int column;
		final int rowSpan;
		final int columnSpan;
		final boolean fillHorizontal;

		Cell(int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal) {
			this.row = row;
			this.column = column;
			this.rowSpan = rowSpan;
			this.columnSpan = columnSpan;
			this.fillHorizontal = fillHorizontal;
		}
	}

	private final Composite composite;
	private final List<ColumnKind> columns = new ArrayList<>();
	private final List<Integer> sectionRows = new ArrayList<>();
	private int margin;
	/**
	 * Counter for callers to pick rows; it starts at 0 and does not itself affect the layout.
	 */
	private int row;

	private LayoutHelper(@NotNull Composite composite) {
		this.composite = composite;
		composite.setLayout(new CellLayout());
	}

	@NotNull
	public static LayoutHelper create(@NotNull Composite composite) {
		return new LayoutHelper(composite);
	}

	static void setWidthHint(@NotNull Control control, int width) {
		control.setData(WIDTH_HINT, width);
	}

	public void applyMargins(int margin, @NotNull ContainerContext context) {
		this.margin = margin + context.getMargin();
	}

	public void addPackedColumn() {
		columns.add(ColumnKind.PACKED);
	}

	public void addFillColumn() {
		columns.add(ColumnKind.FILL);
	}

	public void addIndentColumn() {
		columns.add(ColumnKind.INDENT);
	}

	public void addSpacerColumn() {
		columns.add(ColumnKind.SPACER);
	}

	public int getRow() {
		return row;
	}

	public void nextRow() {
		row++;
	}

	/**
	 * Moves to the next row and returns it.
	 */
	public int addRow() {
		return ++row;
	}

	/**
	 * Moves to the next row and puts a gap above it.
	 */
	public void nextSection() {
		row++;
		// Marks the new row, so the gap lands between it and the row before: from row 2, row 3 is
		// marked.
		sectionRows.add(row);
	}

	public void addField(@NotNull ValidatedEditor field, int row, int column) {
		// A span of Integer.MAX_VALUE carries the input to the last column, since lastColumn
		// clamps it.
		addFieldSpanning(field, row, column, 1, Integer.MAX_VALUE);
	}

	public void addFieldSpanning(@NotNull ValidatedEditor field, int row, int column, int rowSpan, int columnSpan) {
		Control[] controls = field.getControls();
		if (controls.length == 1) {
			place(controls[0], row, column, rowSpan, columnSpan, true);
			return;
		}
		place(controls[0], row, column, rowSpan, 1, false);
		for (int i = 1; i < controls.length; i++) {
			// Control i starts i columns on, and its span shrinks by i so it ends where the
			// field's span ends. Column 1 with span 4 and two controls gives a label at 1 and an
			// input over columns 2 to 4.
			int span = columnSpan == Integer.MAX_VALUE ? Integer.MAX_VALUE : Math.max(1, columnSpan - i);
			place(controls[i], row, column + i, rowSpan, span, true);
		}
	}

	public void addControl(@NotNull Control control, int row, int column) {
		place(control, row, column, 1, 1, true);
	}

	public void addControlSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
		place(control, row, column, rowSpan, columnSpan, true);
	}

	/**
	 * Places the control with the given alignment: grabbing (or filling) the width, and
	 * left-aligned rather than right-aligned.
	 */
	public void addAlignedControl(@NotNull Control control, int row, int column, boolean left, boolean top, boolean packed, boolean fill) {
		add(control, row, column, 1, 1, left, top, packed, fill);
	}

	public void addLabelSpanning(@NotNull String text, int row, int column, int rowSpan, int columnSpan) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(text);
		place(label, row, column, rowSpan, columnSpan, false);
	}

	public void addPreferredColumn() {
		addPackedColumn();
	}

	public void addGapColumn() {
		addSpacerColumn();
	}

	/**
	 * These row methods only advance the row counter; none changes a row's height or adds a gap.
	 */
	public void addPreferredRow() {
		addRow();
	}

	public void addSmallGapRow() {
		addRow();
	}

	public void addGapRow() {
		addRow();
	}

	public void add(@NotNull ValidatedEditor field, int row, int column, int rowSpan, int columnSpan) {
		addFieldSpanning(field, row, column, rowSpan, columnSpan);
	}

	public void add(@NotNull Control control, int row, int column) {
		addControl(control, row, column);
	}

	public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
		addControlSpanning(control, row, column, rowSpan, columnSpan);
	}

	public void add(@NotNull Control control, int row, int column, boolean left, boolean top, boolean packed, boolean fill) {
		addAlignedControl(control, row, column, left, top, packed, fill);
	}

	public void add(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean left, boolean top, boolean packed, boolean fill) {
		// The control fills its cell's width unless packed is given without fill. The flags set
		// below make layout shift it to the right or bottom of its cell; nothing here removes a
		// flag set earlier.
		place(control, row, column, rowSpan, columnSpan, fill || !packed);
		if (!left) {
			control.setData(WIDTH_HINT + ".right", Boolean.TRUE);
		}
		if (!top) {
			control.setData(WIDTH_HINT + ".bottom", Boolean.TRUE);
		}
	}

	/**
	 * Places the editor's label in the column and its input two columns on, after the gap.
	 */
	public void addLabeled(@NotNull ValidatedEditor field, int row, int column) {
		final Control[] controls = field.getControls();
		// With a single control, controls[0] is also the last one, so the second place replaces
		// its layout data and it ends up in column + 2.
		place(controls[0], row, column, 1, 1, false);
		place(controls[controls.length - 1], row, column + 2, 1, 1, true);
	}

	private void place(@NotNull Control control, int row, int column, int rowSpan, int columnSpan, boolean fillHorizontal) {
		control.setLayoutData(new Cell(row, column, Math.max(1, rowSpan), Math.max(1, columnSpan), fillHorizontal));
	}

	private final class CellLayout extends Layout {
		@Override
		protected Point computeSize(Composite parent, int wHint, int hHint, boolean flushCache) {
			Grid grid = new Grid(parent);
			int width = wHint != SWT.DEFAULT ? wHint : grid.totalWidth() + 2 * margin;
			int height = hHint != SWT.DEFAULT ? hHint : grid.totalHeight() + 2 * margin;
			return new Point(width, height);
		}

		@Override
		protected void layout(Composite parent, boolean flushCache) {
			Grid grid = new Grid(parent);
			Rectangle area = parent.getClientArea();
			// Spare width left once margins and natural column widths are taken off; when it is
			// zero or negative, no column grows.
			int extra = area.width - 2 * margin - grid.totalWidth();
			int fills = 0;
			for (ColumnKind kind : grid.kinds) {
				fills += kind == ColumnKind.FILL ? 1 : 0;
			}
			if (extra > 0 && fills > 0) {
				for (int c = 0; c < grid.widths.length; c++) {
					if (grid.kinds.get(c) == ColumnKind.FILL) {
						// Integer division leaves the remainder unused: 10 spare pixels over 3
						// fill columns give 3 each, with 1 pixel left over.
						grid.widths[c] += extra / fills;
					}
				}
			}
			for (Control control : parent.getChildren()) {
				Cell cell = grid.cellOf(control);
				if (cell == null) {
					continue;
				}
				int c = grid.column(cell);
				int lastColumn = grid.lastColumn(cell);
				int lastRow = Math.min(cell.row + cell.rowSpan, grid.heights.length) - 1;
				int x = area.x + margin + grid.offset(grid.widths, c, H_SPACING);
				// Covers the spanned columns and the spacing between them, without the trailing
				// spacing: widths 50 and 100 give 160 - 0 - 5 = 155.
				int width = grid.offset(grid.widths, lastColumn + 1, H_SPACING) - grid.offset(grid.widths, c, H_SPACING) - H_SPACING;
				int y = area.y + margin + grid.rowOffset(cell.row);
				int height = grid.rowOffset(lastRow + 1) - grid.rowOffset(cell.row) - V_SPACING;
				// Passing the cell width caps a control's own width hint, so it is measured for no
				// more than the width it gets.
				Point size = grid.preferredSize(control, width);
				// Non-fill controls keep their preferred width, but never more than the cell's.
				int w = cell.fillHorizontal ? width : Math.min(width, size.x);
				if (control.getData(WIDTH_HINT + ".right") != null) {
					x += width - w;
				}
				// Heights are never stretched: a control gets its preferred height, at most the
				// height its rows give.
				int h = Math.min(height, size.y);
				if (control.getData(WIDTH_HINT + ".bottom") != null) {
					y += height - h;
				}
				control.setBounds(x, y, w, h);
			}
		}
	}

	private final class Grid {
		final List<ColumnKind> kinds = new ArrayList<>(columns.isEmpty() ? List.of(ColumnKind.FILL) : columns);
		final int[] widths = new int[kinds.size()];
		final int[] heights;
		private final Composite parent;

		Grid(Composite parent) {
			this.parent = parent;
			// The row count is the end of the lowest span; a row holding no single-row control
			// keeps height 0 but still takes V_SPACING.
			int rows = 0;
			for (Control control : parent.getChildren()) {
				Cell cell = cellOf(control);
				if (cell != null) {
					rows = Math.max(rows, cell.row + cell.rowSpan);
				}
			}
			heights = new int[rows];
			for (int c = 0; c < widths.length; c++) {
				widths[c] = kinds.get(c) == ColumnKind.INDENT ? INDENT : kinds.get(c) == ColumnKind.SPACER ? SPACER : 0;
			}
			for (Control control : parent.getChildren()) {
				Cell cell = cellOf(control);
				if (cell == null) {
					continue;
				}
				Point size = preferredSize(control, SWT.DEFAULT);
				int c = column(cell);
				int lastColumn = lastColumn(cell);
				int spanned = offset(widths, lastColumn + 1, H_SPACING) - offset(widths, c, H_SPACING) - H_SPACING;
				if (size.x > spanned) {
					// The shortfall goes to the rightmost fill or packed column of the span, or to
					// its last column if there is neither. A 60-wide control over an indent and a
					// packed column finds 16 + 5 + 0 = 21 and adds 39 to the packed one. Growth
					// made for one child counts for the next.
					int target = lastColumn;
					for (int i = lastColumn; i >= c; i--) {
						if (kinds.get(i) == ColumnKind.FILL || kinds.get(i) == ColumnKind.PACKED) {
							target = i;
							break;
						}
					}
					widths[target] += size.x - spanned;
				}
				if (cell.rowSpan == 1) {
					heights[cell.row] = Math.max(heights[cell.row], size.y);
				}
			}
		}

		Cell cellOf(Control control) {
			Object data = control.getLayoutData();
			// Only Cell data of direct children counts; other children are neither measured nor
			// moved.
			return data instanceof Cell && control.getParent() == parent ? (Cell) data : null;
		}

		int column(Cell cell) {
			return Math.min(cell.column, widths.length - 1);
		}

		int lastColumn(Cell cell) {
			// Computed as a long, because a span of Integer.MAX_VALUE would overflow an int.
			long last = (long) column(cell) + cell.columnSpan - 1;
			return (int) Math.min(last, widths.length - 1);
		}

		Point preferredSize(Control control, int width) {
			Object hint = control.getData(WIDTH_HINT);
			int wHint = hint instanceof Integer ? (Integer) hint : SWT.DEFAULT;
			if (width != SWT.DEFAULT && wHint != SWT.DEFAULT) {
				wHint = Math.min(wHint, width);
			}
			return control.computeSize(wHint, SWT.DEFAULT);
		}

		int offset(int[] sizes, int index, int spacing) {
			int offset = 0;
			for (int i = 0; i < index && i < sizes.length; i++) {
				offset += sizes[i] + spacing;
			}
			return offset;
		}

		int rowOffset(int index) {
			int offset = 0;
			for (int r = 0; r < index && r < heights.length; r++) {
				offset += heights[r] + V_SPACING;
				// The section gap goes after row r when row r + 1 starts a section.
				if (sectionRows.contains(r + 1)) {
					offset += SECTION_GAP;
				}
			}
			return offset;
		}

		int totalWidth() {
			return Math.max(0, offset(widths, widths.length, H_SPACING) - H_SPACING);
		}

		int totalHeight() {
			// With no rows, rowOffset is 0, and the max keeps the total at 0 rather than -4.
			return Math.max(0, rowOffset(heights.length) - V_SPACING);
		}
	}
}

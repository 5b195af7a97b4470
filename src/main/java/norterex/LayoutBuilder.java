/*
 * Adds fixed-size columns and rows to the grid a GridBuilder keeps, and places editors, checkboxes
 * and plain controls in its cells. Gap and indent columns are sized 8 and 20, and gap and
 * section-gap rows 8 and 16. Wrap rows pass SWT.DEFAULT instead of a fixed size.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A grid builder for settings pages: labelled fields take a label column, a gap column and an input column.
 */
public final class LayoutBuilder extends GridBuilder {
	private static final int GAP = 8;
	private static final int INDENT = 20;
	private static final int SECTION_GAP = 16;

	private LayoutBuilder(@NotNull Composite parent) {
		super(parent);
	}

	@NotNull
	public static LayoutBuilder create(@NotNull Composite parent) {
		return new LayoutBuilder(parent);
	}

	public void addGapColumn() {
		addColumn(GAP, false);
	}

	public void addIndentColumn() {
		addColumn(INDENT, false);
	}

	public void addGapRow() {
		addRow(GAP, false);
	}

	public void addSectionGapRow() {
		addRow(SECTION_GAP, false);
	}

	public int addWrapRow() {
		return addRow(SWT.DEFAULT, false);
	}

	public int getLastRow() {
		return currentRow();
	}

	/**
	 * Hands the whole editor to addEditor, whereas place with an InputEditor adds only its
	 * control.
	 */
	public void placeField(@NotNull InputEditor field, int row, int column) {
		addEditor(field, row, column);
	}

	public void place(@NotNull InputEditor field, int row, int column) {
		add(field.getControl(), row, column);
	}

	public void place(@NotNull CheckBox checkBox, int row, int column) {
		add(checkBox.getControl(), row, column);
	}

	public void place(@NotNull Control control, int row, int column) {
		add(control, row, column, 1, 1, true, false, true, false);
	}

	/**
	 * The label goes in the given column and the input two columns on, leaving the column between
	 * for a gap. The input spans columnSpan - 2 columns, so the field covers columnSpan columns in
	 * all: column 0 with span 5 puts the label at 0 and the input over columns 2 to 4.
	 */
	public void placeSpanning(@NotNull InputEditor field, int row, int column, int rowSpan, int columnSpan) {
		add(field.getLabel(), row, column, rowSpan, 1, false, false, false, false);
		add(field.getControl(), row, column + 2, rowSpan, columnSpan - 2, true, false, true, false);
	}

	public void placeSpanning(@NotNull CheckBox checkBox, int row, int column, int rowSpan, int columnSpan) {
		placeSpanning(checkBox.getControl(), row, column, rowSpan, columnSpan);
	}

	public void placeSpanning(@NotNull Control control, int row, int column, int rowSpan, int columnSpan) {
		add(control, row, column, rowSpan, columnSpan, true, false, true, false);
	}
}

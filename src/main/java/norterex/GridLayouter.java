package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * Places labelled editors in a grid; the fill and grab settings apply to the editors placed after them.
 */
public final class GridLayouter {
	private final GridLayout layout = new GridLayout(1, false);
	private final Composite composite;
	private int column;
	private boolean fillHorizontally;
	private boolean grabHorizontally;
	private boolean fillVertically;

	private GridLayouter(@NotNull Composite composite) {
		this.composite = composite;
		composite.setLayout(layout);
	}

	@NotNull
	public static GridLayouter create(@NotNull Composite composite) {
		return new GridLayouter(composite);
	}

	/**
	 * Lets the control take all of its parent's space.
	 */
	public static void fillParent(@NotNull Control control) {
		control.getParent().setLayout(new GridLayout(1, false));
		control.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	}

	public void fillHorizontally() {
		fillHorizontally = true;
	}

	public void grabHorizontally() {
		grabHorizontally = true;
	}

	public void fillVertically() {
		fillVertically = true;
	}

	/**
	 * Adds a column to the grid; returns the number of columns now.
	 */
	public int nextColumn() {
		return ++layout.numColumns;
	}

	/**
	 * Leaves the rest of the current row empty, so that the next control starts a new row.
	 */
	public void newRow() {
		while (column % layout.numColumns != 0) {
			new Label(composite, SWT.NONE);
			column++;
		}
		column = 0;
	}

	/**
	 * Places the control in the next cell, across 'span' columns and indented by 'indent' pixels.
	 */
	public void add(@NotNull Control control, int span, int indent) {
		final GridData data = new GridData(fillHorizontally ? SWT.FILL : SWT.BEGINNING, fillVertically ? SWT.FILL : SWT.CENTER, grabHorizontally, false);
		data.horizontalSpan = span;
		data.horizontalIndent = indent;
		control.setLayoutData(data);
		column += span;
	}

	public void place(@NotNull InputEditor editor, int row, int column) {
		editor.getLabel().setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		editor.getControl().setLayoutData(new GridData(fillHorizontally ? SWT.FILL : SWT.BEGINNING, fillVertically ? SWT.FILL : SWT.CENTER, grabHorizontally, false));
		this.column += 2;
	}
}

package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * Places labelled editors in a grid; the fill and grab settings apply to the editors placed after them.
 */
public final class GridLayouter {
	private final GridLayout layout = new GridLayout(1, false);
	private boolean fillHorizontally;
	private boolean grabHorizontally;
	private boolean fillVertically;

	private GridLayouter(@NotNull Composite composite) {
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

	public void nextColumn() {
		layout.numColumns++;
	}

	public void place(@NotNull InputEditor editor, int row, int column) {
		editor.getLabel().setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		editor.getControl().setLayoutData(new GridData(fillHorizontally ? SWT.FILL : SWT.BEGINNING, fillVertically ? SWT.FILL : SWT.CENTER, grabHorizontally, false));
	}
}

/*
 * Lets a dialog's button row take check boxes next to its push buttons in a one-row GridLayout.
 * Each box is placed before the first button and widens the grid by one column.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * The row of buttons at the bottom of a dialog; check boxes go to the left of its push buttons.
 */
public final class ButtonBar {
	private final Composite composite;
	private final Button firstButton;

	ButtonBar(@NotNull Composite composite, @NotNull Button firstButton) {
		this.composite = composite;
		this.firstButton = firstButton;
	}

	@NotNull
	public Button addCheckbox(@NotNull String text) {
		final Button checkbox = new Button(composite, SWT.CHECK);
		checkbox.setText(text);
		checkbox.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false));
		// Moving the box ahead of the first button in child order places it to the left in the
		// grid.
		checkbox.moveAbove(firstButton);
		((GridLayout) composite.getLayout()).numColumns++;
		((GridLayout) composite.getLayout()).makeColumnsEqualWidth = false;
		((GridData) composite.getLayoutData()).horizontalAlignment = SWT.FILL;
		return checkbox;
	}

	public void setDefault(@NotNull Button button) {
		// The shell's default button is the one Enter triggers.
		composite.getShell().setDefaultButton(button);
	}
}

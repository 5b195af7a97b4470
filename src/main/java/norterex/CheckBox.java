/*
 * Wraps one SWT Button and gives it its text. The public constructor always makes a check box;
 * subclasses pass their own style through the protected constructor. Listeners and the registry
 * read the button's live state.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;

/**
 * A check box with its text.
 */
public class CheckBox {
	protected final Button button;

	public CheckBox(@NotNull String text, @NotNull Composite parent) {
		this(text, SWT.CHECK, parent);
	}

	/**
	 * The style goes straight to the Button, so a subclass passing SWT.RADIO gets a radio button
	 * with the same API.
	 */
	protected CheckBox(@NotNull String text, int style, @NotNull Composite parent) {
		button = new Button(parent, style);
		button.setText(text);
	}

	@NotNull
	public Control getControl() {
		return button;
	}

	public boolean isEnabled() {
		return button.isEnabled();
	}

	public boolean isSelected() {
		return button.getSelection();
	}

	public void setSelected(boolean selected) {
		button.setSelection(selected);
	}

	public void setEnabled(boolean enabled) {
		button.setEnabled(enabled);
	}

	public void addSelectionListener(@NotNull Listener listener) {
		button.addListener(SWT.Selection, listener);
	}

	/**
	 * SWT sends Selection on user clicks but not on setSelection, so setSelected does not reach
	 * these listeners.
	 */
	public void addChangeListener(@NotNull Runnable listener) {
		button.addListener(SWT.Selection, e -> listener.run());
	}

	/**
	 * Hands the check box's state to the registry, under its text.
	 */
	public void register(@NotNull ControlRegistry registry) {
		// The value is recorded as the string "true" or "false", as it is when this is called.
		registry.register(button.getText(), String.valueOf(button.getSelection()));
	}
}

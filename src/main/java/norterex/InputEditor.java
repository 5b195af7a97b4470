/*
 * Pairs a label, created first in the parent composite, with the control a subclass supplies, so
 * both are handled together as the editor's controls. Change listeners are hooked to both the
 * Modify and the Selection events of that control.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.jetbrains.annotations.NotNull;

/**
 * An input control with its label.
 */
public abstract class InputEditor extends ValidatedEditor implements CheckableEditor {
	private final Label label;

	/**
	 * The label is created before the subclass builds its control, so it comes before that control
	 * in the parent.
	 */
	protected InputEditor(@NotNull String labelText, @NotNull Composite parent) {
		label = new Label(parent, SWT.NONE);
		label.setText(labelText + ":");
	}

	@NotNull
	public final Label getLabel() {
		return label;
	}

	@NotNull
	@Override
	public abstract Control getControl();

	@NotNull
	@Override
	protected Control[] getControls() {
		return new Control[] {label, getControl()};
	}

	@Override
	public void addChangeListener(@NotNull Runnable listener) {
		getControl().addListener(SWT.Modify, event -> listener.run());
		getControl().addListener(SWT.Selection, event -> listener.run());
	}

	public final void addListener(@NotNull Runnable listener) {
		addChangeListener(listener);
	}

	@Override
	public void setFocus() {
		getControl().setFocus();
	}

	public final void focus() {
		setFocus();
	}
}

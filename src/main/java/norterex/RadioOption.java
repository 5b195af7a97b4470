/*
 * A radio button whose exclusivity is left to its ButtonGroup through select(). setSelected
 * notifies the change listeners after changing the button, and addChangeListener forwards to the
 * editor's own listener list.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * One choice of a {@link ButtonGroup}; the group keeps one choice selected.
 */
public class RadioOption extends ValidatedEditor implements CheckableEditor {
	private final Button button;
	private final ButtonGroup group;

	public RadioOption(@NotNull String label, @NotNull ButtonGroup group, @NotNull Composite parent) {
		this.group = group;
		// NO_RADIO_GROUP stops SWT from clearing sibling radios in the same parent, which leaves
		// that job to the ButtonGroup.
		button = new Button(parent, SWT.RADIO | SWT.NO_RADIO_GROUP);
		button.setText(label);
		group.add(this);
		button.addListener(SWT.Selection, e -> {
			// Only a click that turns this button on asks the group to select it.
			if (button.getSelection()) {
				select();
			}
		});
	}

	@NotNull
	@Override
	public Button getControl() {
		return button;
	}

	@NotNull
	@Override
	protected Control[] getControls() {
		return new Control[] {button};
	}

	public boolean isSelected() {
		return button.getSelection();
	}

	public void setSelected(boolean selected) {
		button.setSelection(selected);
		fireChanged();
	}

	@Override
	public void addChangeListener(@NotNull Runnable listener) {
		addListener(listener);
	}

	@Override
	public void setFocus() {
		button.setFocus();
	}

	/**
	 * Selects this choice and deselects the others of its group.
	 */
	public void select() {
		group.select(this);
	}
}

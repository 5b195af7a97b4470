/*
 * A check box whose changes are reported twice, in a fixed order. First come its own selection
 * listeners, then the change notification inherited from ValidatedEditor. Both user clicks and
 * setSelected calls go through changed().
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;

/**
 * A check box; selection listeners hear each change of its state, by the user or by
 * {@link #setSelected(boolean)}.
 */
public class CheckBoxField extends ValidatedEditor {
	private final Button button;
	/**
	 * CopyOnWriteArrayList lets a listener add listeners while changed() is iterating, without a
	 * ConcurrentModificationException.
	 */
	private final List<Consumer<CheckBoxField>> selectionListeners = new CopyOnWriteArrayList<>();

	public CheckBoxField(@NotNull String label, @NotNull Composite parent) {
		button = new Button(parent, SWT.CHECK);
		button.setText(label);
		// User clicks reach the listeners through this SWT Selection listener.
		button.addListener(SWT.Selection, e -> changed());
	}

	public CheckBoxField(@NotNull String label, @NotNull OptionHint hint, @NotNull Composite parent) {
		this(label, parent);
		hint.attach(button);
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
		// The comparison keeps listeners from hearing a call that changes nothing. SWT's
		// setSelection sends no Selection event, so changed() is called here by hand.
		if (button.getSelection() != selected) {
			button.setSelection(selected);
			changed();
		}
	}

	public void addSelectionListener(@NotNull Consumer<CheckBoxField> listener) {
		selectionListeners.add(listener);
	}

	private void changed() {
		for (Consumer<CheckBoxField> listener : selectionListeners) {
			listener.accept(this);
		}
		// This runs after the selection listeners, so those see the new state before the inherited
		// change listeners do.
		fireChanged();
	}
}

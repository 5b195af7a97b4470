/*
 * Gives a settings page value-style names for the check box: getValue and setValue map to its
 * selection.
 */
package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A check box for a settings page.
 */
public final class CheckboxField extends CheckBox {
	public CheckboxField(@NotNull String text, @NotNull Composite parent) {
		super(text, parent);
	}

	public boolean getValue() {
		return isSelected();
	}

	/**
	 * This sends no Selection event, so listeners added with addListener are not run.
	 */
	public void setValue(boolean value) {
		setSelected(value);
	}

	public void addListener(@NotNull Runnable listener) {
		addChangeListener(listener);
	}
}

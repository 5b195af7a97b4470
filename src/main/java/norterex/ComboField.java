/*
 * A read-only drop-down combo that lets the user choose only among the offered strings, selected
 * by index.
 */
package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled combo box to pick one of the offered values.
 */
public final class ComboField extends ComboEditor {
	public ComboField(@NotNull String label, @NotNull Composite parent) {
		super(label, SWT.DROP_DOWN | SWT.READ_ONLY, parent);
	}

	public void setItems(@NotNull List<String> items) {
		// Replaces all items at once, without setting any text, unlike the inherited setItems.
		combo.setItems(items.toArray(new String[0]));
	}

	public void select(int index) {
		combo.select(index);
	}

	public int getSelectionIndex() {
		// SWT returns -1 when nothing is selected.
		return combo.getSelectionIndex();
	}
}

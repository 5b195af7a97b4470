package norterex;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled combo box to type a text into or pick one of the remembered texts.
 */
public class ComboTextField extends ComboEditor {
	public ComboTextField(@NotNull String label, @NotNull Composite parent) {
		super(label, parent);
	}

	@NotNull
	public Combo getCombo() {
		return combo;
	}

	@NotNull
	public String getText() {
		return combo.getText();
	}

	public void setSelection(int start, int end) {
		combo.setSelection(new Point(start, end));
	}
}

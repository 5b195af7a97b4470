package norterex;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A check box that shows and changes a remembered option.
 */
public final class CheckboxEditor extends CheckBox {
	public CheckboxEditor(@NotNull String text, @NotNull Composite parent) {
		super(text, parent);
	}

	public void bind(@NotNull SubmoduleSettings setting) {
		setSelected(setting.getValue());
		addChangeListener(() -> setting.setValue(isSelected()));
	}
}

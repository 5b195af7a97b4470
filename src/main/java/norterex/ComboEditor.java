package norterex;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled combo box to type a value into or pick one of the offered values.
 */
public class ComboEditor extends InputEditor {
	protected final Combo combo;

	public ComboEditor(@NotNull String label, @NotNull Composite parent) {
		this(label, SWT.DROP_DOWN | SWT.BORDER, parent);
	}

	protected ComboEditor(@NotNull String label, int style, @NotNull Composite parent) {
		super(label, parent);
		combo = new Combo(parent, style);
	}

	@NotNull
	@Override
	public Combo getControl() {
		return combo;
	}

	/**
	 * Offers the items (by their text) and shows the given text, or the first item if it is null.
	 */
	public void setItems(@NotNull List items, @Nullable String text) {
		combo.removeAll();
		for (Object item : items) {
			combo.add(String.valueOf(item));
		}
		if (text != null) {
			combo.setText(text);
		} else if (!items.isEmpty()) {
			combo.select(0);
		}
	}

	/**
	 * The entered text without surrounding white space, or null if there is none.
	 */
	@Nullable
	public String getValue() {
		return ShellSplitter.emptyToNull(combo.getText().trim());
	}
}

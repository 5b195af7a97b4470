package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the labelled text fields of dialogs and settings pages.
 */
public final class TextField extends InputEditor {
	private final Text text;
	private boolean mandatory;

	public TextField(@NotNull String label, @NotNull Composite parent) {
		super(label, parent);
		text = new Text(parent, SWT.SINGLE | SWT.BORDER);
	}

	@NotNull
	public static TextField create(@NotNull String label, @NotNull Composite parent) {
		return new TextField(label, parent);
	}

	@NotNull
	@Override
	public Text getControl() {
		return text;
	}

	/**
	 * Marks the field as one that must be filled.
	 */
	public void setMandatory() {
		if (!mandatory) {
			mandatory = true;
			getLabel().setText(getLabel().getText() + " *");
		}
	}

	/**
	 * The entered text without surrounding white space, or null if there is none.
	 */
	@Nullable
	public String getValue() {
		return ShellSplitter.emptyToNull(text.getText().trim());
	}

	public void setValue(@Nullable String value) {
		text.setText(value != null ? value : "");
	}

	/**
	 * Shows the information as the field's tool tip.
	 */
	public void setInfo(@Nullable String info) {
		text.setToolTipText(info);
	}

	@NotNull
	public static DisplayField createDisplay(@NotNull String label, @Nullable String value, @NotNull Composite parent) {
		DisplayField field = new DisplayField(label, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY, parent);
		field.setValue(value);
		return field;
	}
}

package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled text field for plain input such as a URL, a code or an account name.
 */
public class UrlTextField extends ValidatedEditor {
	private final Label label;
	private final Text text;

	public UrlTextField(@Nullable String label, boolean multiLine, @NotNull Composite parent) {
		this.label = label != null ? new Label(parent, SWT.NONE) : null;
		if (this.label != null) {
			this.label.setText(label + ":");
		}
		this.text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		this.text.addModifyListener(e -> fireChanged());
	}

	/**
	 * A single-line field; without a label where the label is null.
	 */
	@NotNull
	public static UrlTextField create(@Nullable String label, @NotNull Composite parent) {
		return new UrlTextField(label, false, parent);
	}

	@NotNull
	public static UrlTextField withLabel(@NotNull String label, @NotNull Composite parent) {
		return new UrlTextField(label, false, parent);
	}

	@NotNull
	@Override
	public Text getControl() {
		return text;
	}

	@NotNull
	@Override
	protected Control[] getControls() {
		return label != null ? new Control[] {label, text} : new Control[] {text};
	}

	@NotNull
	public String getText() {
		return text.getText();
	}

	public void setText(@Nullable String value) {
		text.setText(value != null ? value : "");
	}

	/**
	 * The entered text without surrounding white space, or null if there is none.
	 */
	@Nullable
	public String getTextOrNull() {
		return ShellSplitter.normalize(text.getText());
	}

	@Nullable
	public String getValue() {
		return getTextOrNull();
	}

	public void clear() {
		text.setText("");
	}

	public void setEditable(boolean editable) {
		text.setEditable(editable);
	}
}

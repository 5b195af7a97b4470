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

	public UrlTextField(@NotNull String label, boolean multiLine, @NotNull Composite parent) {
		this.label = new Label(parent, SWT.NONE);
		this.label.setText(label + ":");
		this.text = new Text(parent, SWT.BORDER | (multiLine ? SWT.MULTI | SWT.WRAP | SWT.V_SCROLL : SWT.SINGLE));
		this.text.addModifyListener(e -> fireChanged());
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
		return new Control[] {label, text};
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

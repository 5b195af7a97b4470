package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A text field for a name, with an optional label; the field's hint tells what to enter.
 */
public class NameField extends ValidatedEditor implements CheckableEditor {
	@Nullable
	private final Label label;
	private final Text text;

	public NameField(@Nullable String label, @NotNull Composite parent) {
		if (label != null) {
			this.label = new Label(parent, SWT.NONE);
			this.label.setText(label + ":");
		}
		else {
			this.label = null;
		}
		text = new Text(parent, SWT.BORDER | SWT.SINGLE);
		text.addModifyListener(e -> fireChanged());
	}

	@NotNull
	@Override
	public Text getControl() {
		return text;
	}

	@NotNull
	public Text getTextControl() {
		return text;
	}

	@NotNull
	@Override
	protected Control[] getControls() {
		return label != null ? new Control[] {label, text} : new Control[] {text};
	}

	/**
	 * Makes the field wide enough for the given number of characters.
	 */
	public void setLength(int characters) {
		final GC gc = new GC(text);
		try {
			final int width = (int) Math.ceil(gc.getFontMetrics().getAverageCharacterWidth() * characters);
			final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
			data.widthHint = width;
			text.setLayoutData(data);
		}
		finally {
			gc.dispose();
		}
	}

	/**
	 * Sets the hint shown while the field is empty, and the value.
	 */
	public void setLabelAndValue(@NotNull String hint, @Nullable String value) {
		text.setMessage(hint);
		text.setText(value != null ? value : "");
	}

	/**
	 * Tells the listeners about the current value.
	 */
	public void refresh() {
		fireChanged();
	}

	/**
	 * The entered name without surrounding white space, or null if there is none.
	 */
	@Nullable
	public String getValue() {
		final String value = text.getText().trim();
		return value.isEmpty() ? null : value;
	}

	public void focus() {
		text.setFocus();
		text.selectAll();
	}

	@Override
	public void addChangeListener(@NotNull Runnable listener) {
		addListener(listener);
	}

	@Override
	public void setFocus() {
		focus();
	}
}

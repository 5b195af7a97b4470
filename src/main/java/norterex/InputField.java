package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled field for a secret such as a password or a token. A secret that is already stored is
 * shown masked: the field then holds a placeholder, and stays masked until the user edits it.
 */
public class InputField extends ValidatedEditor {
	private static final String MASK = "********";

	private final Label label;
	private final Text text;
	private boolean masked;
	private boolean settingText;

	public InputField(@NotNull String label, @NotNull Composite parent) {
		this.label = new Label(parent, SWT.NONE);
		this.label.setText(label + ":");
		this.text = new Text(parent, SWT.BORDER | SWT.SINGLE | SWT.PASSWORD);
		this.text.addModifyListener(e -> {
			if (!settingText) {
				masked = false;
			}
			fireChanged();
		});
		this.text.addFocusListener(new org.eclipse.swt.events.FocusAdapter() {
			@Override
			public void focusGained(org.eclipse.swt.events.FocusEvent e) {
				if (masked) {
					text.selectAll();
				}
			}
		});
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

	public boolean isMasked() {
		return masked;
	}

	public void showMasked() {
		setTextInternal(MASK);
		masked = true;
	}

	public void setText(@Nullable String value) {
		setTextInternal(value != null ? value : "");
		masked = false;
	}

	/**
	 * The typed text; empty while the field is masked.
	 */
	@NotNull
	public String getText() {
		return masked ? "" : text.getText();
	}

	/**
	 * The typed text without surrounding white space, or null if there is none or the field is masked.
	 */
	@Nullable
	public String getTextOrNull() {
		return ShellSplitter.normalize(getText());
	}

	public void clear() {
		setText(null);
	}

	public void requestInitialFocus() {
		text.getDisplay().asyncExec(() -> {
			if (!text.isDisposed()) {
				text.setFocus();
			}
		});
	}

	private void setTextInternal(@NotNull String value) {
		settingText = true;
		try {
			text.setText(value);
		} finally {
			settingText = false;
		}
	}
}

/*
 * A labelled, editable single-line text, built on the text control inherited from DisplayField.
 * Callers can read it trimmed, check whether it is enabled, focus it and watch it for changes.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A labelled, editable single-line text.
 */
public class TextInput extends DisplayField implements CheckableEditor {

	protected TextInput(@NotNull String label, int style, @NotNull Composite parent) {
		super(label, style, parent);
	}

	@NotNull
	public static TextInput create(@NotNull String label, @NotNull Composite parent) {
		return new TextInput(label, SWT.SINGLE | SWT.BORDER, parent);
	}

	/**
	 * The value with surrounding blanks removed, or null if nothing but blanks is entered.
	 */
	@Nullable
	public String getNonEmptyValue() {
		// Trims blanks on both sides: "  ab " gives "ab", and "   " gives null.
		String value = getValue().trim();
		return value.isEmpty() ? null : value;
	}

	public boolean isEnabled() {
		return text.isEnabled();
	}

	/**
	 * Each call adds another listener, and each listener runs on every Modify event of the text.
	 */
	@Override
	public void addChangeListener(@NotNull Runnable listener) {
		text.addListener(SWT.Modify, e -> listener.run());
	}

	@Override
	public void setFocus() {
		text.setFocus();
	}
}

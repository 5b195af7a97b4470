package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * A labelled text whose entered characters are hidden.
 */
public final class PasswordInput extends TextInput {
	public PasswordInput(@NotNull String label, @NotNull Composite parent) {
		super(label, SWT.SINGLE | SWT.BORDER | SWT.PASSWORD, parent);
	}
}

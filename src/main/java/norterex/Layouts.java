package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

public final class Layouts {
	private Layouts() {
	}

	/**
	 * A composite inside the parent to lay out a dialog's content in.
	 */
	@NotNull
	public static Composite wrap(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}

	@NotNull
	public static Composite createContainer(@NotNull Composite parent) {
		return wrap(parent);
	}
}

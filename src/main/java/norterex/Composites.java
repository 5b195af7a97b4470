package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;

/**
 * Creates the plain composites that hold a dialog's or pane's controls.
 */
public final class Composites {
	private Composites() {
	}

	@NotNull
	public static Composite createPanel(@NotNull Composite parent) {
		return new Composite(parent, SWT.NONE);
	}
}

/*
 * Hands out SWT's default display and its active shell; both come from Display.getDefault(), so an
 * instance holds no state.
 */
package norterex;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ShellProvider {
	ShellProvider() {
	}

	/**
	 * The display the program's windows run on.
	 */
	@NotNull
	public Display getDisplay() {
		return Display.getDefault();
	}

	@Nullable
	public static Shell getActiveShell() {
		// Null when no shell of the program is active.
		return Display.getDefault().getActiveShell();
	}
}

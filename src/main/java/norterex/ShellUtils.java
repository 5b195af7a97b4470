package norterex;

import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class ShellUtils {
	private ShellUtils() {
	}

	/**
	 * Restores the shell if it is minimized and makes it the active one, in front of the others.
	 */
	public static void bringToFront(@NotNull Shell shell) {
		shell.setMinimized(false);
		shell.forceActive();
	}
}

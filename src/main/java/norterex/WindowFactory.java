/*
 * Supplies the shells of the application's windows. The DEFAULT factory makes a top-level,
 * resizable shell with the given title and gives it the parent window's icons.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

/**
 * Makes the shells of the application's windows.
 */
public interface WindowFactory {
	/**
	 * Resizable top-level windows.
	 */
	WindowFactory DEFAULT = (parent, title) -> {
		// The shell is created on the default display rather than under the parent shell, so it is
		// a top-level window of its own; SHELL_TRIM gives it a title bar, window buttons and
		// resizable borders.
		final Shell shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);
		shell.setText(title);
		// A parent without a shell leaves the new shell with no icons instead of failing.
		if (parent.getShell() != null) {
			shell.setImages(parent.getShell().getImages());
		}
		return shell;
	};

	@NotNull
	Shell createShell(@NotNull ParentWindow parent, @NotNull String title);
}

package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;

public final class MessageDialogs {
	private MessageDialogs() {
	}

	/**
	 * Shows an information message box; with cancellable, also a Cancel button. Returns whether the user pressed OK.
	 */
	public static boolean showInformation(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_INFORMATION, title, heading, message, cancellable, monitor);
	}

	/**
	 * Shows a warning message box; with cancellable, also a Cancel button. Returns whether the user pressed OK.
	 */
	public static boolean showWarning(@NotNull String id, @NotNull String title, @NotNull String heading, @NotNull String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_WARNING, title, heading, message, cancellable, monitor);
	}

	public static boolean showError(@NotNull String title, @NotNull String heading, @NotNull String message, @NotNull ProgressMonitor monitor) {
		return show(SWT.ICON_ERROR, title, heading, message, false, monitor);
	}

	private static boolean show(int icon, String title, String heading, String message, boolean cancellable, ProgressMonitor monitor) {
		final Shell shell = monitor.getShell() != null ? monitor.getShell() : Display.getDefault().getActiveShell();
		final Shell owner = shell != null ? shell : new Shell(Display.getDefault());
		final MessageBox box = new MessageBox(owner, icon | SWT.OK | (cancellable ? SWT.CANCEL : 0));
		box.setText(title);
		box.setMessage(heading + "\n\n" + message);
		try {
			return box.open() == SWT.OK;
		} finally {
			if (owner != shell) {
				owner.dispose();
			}
		}
	}
}

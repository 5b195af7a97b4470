package norterex;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Dialogs {
	private Dialogs() {
	}

	@NotNull
	public static DialogResult showWarning(@NotNull String id, @NotNull String title, @NotNull String message, @Nullable String detail, boolean cancellable, @NotNull ProgressMonitor monitor) {
		return new MessageDialog(SWT.ICON_WARNING, id, title, message, detail != null ? detail : "", cancellable, monitor).closeWith(DialogResult.OK);
	}

	/**
	 * Shows a warning over the shell, or over the monitor's window without one; returns whether it was confirmed.
	 */
	public static boolean showWarning(@NotNull String id, @Nullable Shell shell, @NotNull String title, @NotNull String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		final ProgressMonitor owner = shell != null && !shell.isDisposed() ? new ProgressMonitor(shell) : monitor;
		return MessageDialogs.showWarning(id, title, title, message, cancellable, owner);
	}

	/**
	 * Asks a question; the resources may hold its texts under the id ("id.title", "id.message", "id.ok"), else the given
	 * ones are shown. Returns whether it was confirmed.
	 */
	public static boolean confirm(@NotNull String id, @NotNull ResourceBundle resources, @NotNull String title, @NotNull String message, @NotNull String okLabel, boolean okDefault, @NotNull ProgressMonitor monitor) {
		final String heading = text(resources, id + ".title", title);
		return MessageDialogs.confirm(id, heading, heading, text(resources, id + ".message", message), text(resources, id + ".ok", okLabel), okDefault, monitor);
	}

	/**
	 * Shows an error; the resources may hold its texts under the id ("id.title", "id.message"), else the given ones are shown.
	 */
	@NotNull
	public static DialogResult showError(@NotNull String id, @NotNull ResourceBundle resources, @NotNull String title, @NotNull String message, boolean cancellable, @NotNull ProgressMonitor monitor) {
		final String heading = text(resources, id + ".title", title);
		return MessageDialog.show(id, heading, heading, text(resources, id + ".message", message), cancellable, monitor).closeWith(DialogResult.OK);
	}

	@NotNull
	private static String text(@NotNull ResourceBundle resources, @NotNull String key, @NotNull String fallback) {
		return resources.containsKey(key) ? resources.getString(key) : fallback;
	}
}

package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes a dialog and shows it; the dialog is handed back if the user confirmed it.
 */
public abstract class DialogLauncher {
	@NotNull
	protected abstract DialogBase createDialog();

	/**
	 * Shows a new dialog and waits until it is closed; returns it if it was closed with OK, else null.
	 */
	@Nullable
	public DialogBase showDialog() {
		final DialogBase dialog = createDialog();
		return dialog.open() ? dialog : null;
	}

	/**
	 * Shows a new dialog on the UI thread and waits until it is closed; returns whether it was closed with OK.
	 */
	public boolean confirm() {
		return showOnUiThread() != null;
	}

	/**
	 * Shows a new dialog on the UI thread and waits until it is closed; returns it if it was closed with OK, else null.
	 */
	@Nullable
	protected final DialogBase showOnUiThread() {
		final Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			return showDialog();
		}
		final DialogBase[] result = new DialogBase[1];
		display.syncExec(() -> result[0] = showDialog());
		return result[0];
	}
}

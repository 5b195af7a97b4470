package norterex;

import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a dialog from a background job: on the UI thread, waiting until the user has closed it.
 */
public abstract class DialogJob extends DialogLauncher {
	/**
	 * The dialog if the user confirmed it, else null.
	 */
	@Nullable
	public DialogBase show() {
		final Display display = Display.getDefault();
		if (display.getThread() == Thread.currentThread()) {
			return showDialog();
		}
		final DialogBase[] result = new DialogBase[1];
		display.syncExec(() -> result[0] = showDialog());
		return result[0];
	}
}

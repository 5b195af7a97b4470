package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lets the user put a result together in a dialog, shown on the UI thread whichever thread asks.
 */
abstract class AbstractBuilder extends DialogLauncher {
	@NotNull
	protected abstract DialogBase createResult();

	@NotNull
	@Override
	protected DialogBase createDialog() {
		return createResult();
	}

	/**
	 * Shows the dialog and waits until it is closed; returns it if it was closed with OK, else null.
	 */
	@Nullable
	public DialogBase build() {
		return showDialog();
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Learns how the user closed a dialog.
 */
public interface DialogResultListener {
	void onResult(@NotNull DialogResult result);
}

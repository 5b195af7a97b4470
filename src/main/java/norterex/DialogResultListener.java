package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Learns how the user closed a dialog: the index of the chosen option, negative if cancelled.
 */
public interface DialogResultListener {
	DialogResultListener NONE = index -> {
	};

	void onResult(int index);

	default void onResult(@NotNull DialogResult result) {
		onResult(result == DialogResult.CANCEL ? -1 : result.ordinal());
	}
}

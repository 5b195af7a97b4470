package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Binds status ids to the slots of a Log window's status bar, in the order given.
 */
final class StatusBarBinding {
	@NotNull
	private final LogViewModel statusBar;
	@NotNull
	private final List<String> ids;

	StatusBarBinding(@NotNull LogViewModel statusBar, @NotNull List<String> ids) {
		this.statusBar = statusBar;
		this.ids = ids;
	}

	void show(@NotNull String id, @Nullable String text) {
		final int slot = this.ids.indexOf(id);
		if (slot >= 0) {
			this.statusBar.setStatus(slot, text);
		}
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log tab's command monitor: the running command's progress shows in the tab's status bar, its dialogs open
 * over the tab, and it is cancelled once the tab is closed.
 */
final class LogCommandSource extends CommandSource {
	private static final int PROGRESS_SLOT = 1;

	@NotNull
	private final BaseTab tab;
	@NotNull
	private final LogViewModel statusBar;

	LogCommandSource(@NotNull BaseTab tab, @NotNull LogViewModel statusBar) {
		super(tab.getShell());
		this.tab = tab;
		this.statusBar = statusBar;
	}

	@Override
	public boolean isCancelled() {
		return super.isCancelled() || this.tab.isDisposed();
	}

	@Override
	public void setText(@Nullable String text) {
		this.statusBar.setStatus(PROGRESS_SLOT, text);
	}
}

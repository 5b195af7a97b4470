package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Listens to the views of the Log window, to switch between its repositories; the tasks started from them show
 * their dialogs over the window.
 */
final class TabSwitcher implements ViewListener, CommitFilter {
	@NotNull
	private final TabHost tab;
	@NotNull
	private final ProgressMonitor monitor;

	TabSwitcher(@NotNull TabHost tab, @NotNull ProgressMonitor monitor) {
		this.tab = tab;
		this.monitor = monitor;
	}

	@NotNull
	@Override
	public ProgressMonitor getDialogOwner() {
		return monitor;
	}
}

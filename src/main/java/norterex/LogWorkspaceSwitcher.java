package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's workspace switcher; switching runs under the window's monitor.
 */
final class LogWorkspaceSwitcher implements WorkspaceSwitcher {
	@NotNull
	private final ProgressMonitor monitor;

	LogWorkspaceSwitcher(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}
}

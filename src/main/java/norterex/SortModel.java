package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The sort order of the Log window's repositories list; changes run under the window's monitor.
 */
final class SortModel {
	@NotNull
	private final ProgressMonitor monitor;

	SortModel(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}
}

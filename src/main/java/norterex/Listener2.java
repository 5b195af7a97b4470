package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the results of finished background tasks, for the UI context they run in.
 */
public interface Listener2 {
	void onResult(@NotNull TaskResult result);

	/**
	 * The UI context the results run for; a listener without one has a monitor of its own, with no window.
	 */
	@NotNull
	default ProgressMonitor getMonitor() {
		return new ProgressMonitor();
	}
}

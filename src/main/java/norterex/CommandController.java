package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the commands of a window.
 */
public interface CommandController extends Listener2 {
	/**
	 * The monitor the window's commands report to; their results and messages show over the window.
	 */
	@NotNull
	ProgressMonitor getContext();

	@Override
	default void onResult(@NotNull TaskResult result) {
		getContext().onResult(result);
	}

	@Override
	@NotNull
	default ProgressMonitor getMonitor() {
		return getContext();
	}
}

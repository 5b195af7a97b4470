package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the commands of a window.
 */
public interface CommandController {
	/**
	 * The monitor the window's commands report to; their results and messages show over the window.
	 */
	@NotNull
	ProgressMonitor getContext();
}

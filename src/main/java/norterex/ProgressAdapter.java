package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Passes the steps of a running request on to the reporter of its monitor, if it has one.
 */
public class ProgressAdapter {
	private final ProgressMonitor monitor;

	public ProgressAdapter(@NotNull ProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void report(@NotNull String message) {
		(monitor instanceof Reporter ? (Reporter) monitor : Reporter.DEFAULT).report(message);
	}
}

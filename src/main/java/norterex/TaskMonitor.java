package norterex;

/**
 * Lets a running task be cancelled.
 */
public class TaskMonitor {
	private volatile boolean cancelled;

	public void cancel() {
		cancelled = true;
	}

	public boolean isCancelled() {
		return cancelled;
	}
}

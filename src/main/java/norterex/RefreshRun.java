package norterex;

/**
 * One refresh started by a {@link GraphRefreshRunner}, which can be waited for or cancelled.
 */
public final class RefreshRun {
	private boolean finished;
	private boolean cancelled;

	synchronized void finish() {
		finished = true;
		notifyAll();
	}

	synchronized void cancel() {
		cancelled = true;
	}

	synchronized boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Blocks until the refresh has ended.
	 */
	public synchronized void waitFor() {
		while (!finished) {
			try {
				wait();
			}
			catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}

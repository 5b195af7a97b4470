package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks in the background, off the UI thread.
 */
public interface Executor {
	void execute(@NotNull Runnable task);

	/**
	 * Takes no more tasks; the running ones finish. An executor that owns no threads has nothing to stop.
	 */
	default void shutdown() {
	}
}

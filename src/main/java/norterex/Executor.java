package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs tasks in the background, off the UI thread.
 */
public interface Executor {
	void execute(@NotNull Runnable task);
}

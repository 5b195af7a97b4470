package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs jobs in the background, one after the other.
 */
public interface JobQueue {
	void submit(@NotNull TaskFactory task);

	void submit(@NotNull TaskBody task, @NotNull TaskName name);
}

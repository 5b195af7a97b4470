package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs repository tasks in the background under their names.
 */
public interface TaskExecutor {
	void submit(@NotNull TaskBody task, @NotNull TaskName name);
}

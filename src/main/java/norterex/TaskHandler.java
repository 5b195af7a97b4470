package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The work of a queued task.
 */
public interface TaskHandler {
	void handle(@NotNull TaskMonitor monitor) throws Exception;
}

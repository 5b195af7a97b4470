package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes tasks to run in the background.
 */
public interface Progress {
	void submitTask(@NotNull TaskBody task);
}

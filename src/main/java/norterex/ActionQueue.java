package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the selections the review asks of the log, to apply them when the log is ready.
 */
public interface ActionQueue {
	void enqueue(@NotNull SetVersionAction action);
}

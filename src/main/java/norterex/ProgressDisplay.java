package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows what a long-running task is doing.
 */
public interface ProgressDisplay {
	void setText(@NotNull String text);
}

package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Shows what a running task is doing.
 */
public interface ProgressDisplay {
	void setText(@Nullable String text);
}

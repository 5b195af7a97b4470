package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Shows what a running task is doing.
 */
public interface ProgressDisplay {
	ProgressDisplay NONE = text -> {
	};

	void setText(@Nullable String text);
}

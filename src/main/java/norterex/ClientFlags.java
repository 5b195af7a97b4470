package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Tells a running task whether it should stop.
 */
public interface ClientFlags {
	ClientFlags DEFAULT = () -> false;
	ClientFlags NONE = DEFAULT;

	boolean isCancelled();

	/**
	 * Shows what the task is doing; flags that show no progress leave it.
	 */
	default void setText(@Nullable String text) {
	}

	/**
	 * Shows how far the task is, done out of total; flags that show no progress leave it.
	 */
	default void setSelection(long done, long total) {
	}
}

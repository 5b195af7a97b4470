package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Receives the results of finished background tasks.
 */
public interface Listener2 {
	void onResult(@NotNull TaskResult result);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a load of the Log's graph is done and its loader holds the new graph.
 */
public interface LoadCallback {
	void loaded(@NotNull LogLoader loader);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Learns when a repository action has completed.
 */
public interface ActionEvents {
	void completed(@NotNull String message);
}

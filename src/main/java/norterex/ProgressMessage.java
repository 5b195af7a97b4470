package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the latest progress line of a running git command.
 */
@FunctionalInterface
public interface ProgressMessage {
	void show(@NotNull String line);
}

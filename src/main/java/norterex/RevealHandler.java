package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings a commit into the Log graph and selects it, loading more of the graph when needed.
 */
public interface RevealHandler {
	void reveal(@NotNull RevealRequest request);
}

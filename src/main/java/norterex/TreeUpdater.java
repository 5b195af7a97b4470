package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings the views beside the Log graph up to date with a graph about to be shown.
 */
public interface TreeUpdater {
	void update(@NotNull LogResult graph, boolean refresh);
}

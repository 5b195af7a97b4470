package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Told once the Log graph table shows the nodes of a new revision.
 */
public interface UpdateCallback {
	void nodesUpdated(@NotNull List<GraphNode> nodes);
}

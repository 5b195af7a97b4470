package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Creates the nodes of one kind of Log graph and links them.
 */
public interface GraphNodeFactory<N extends GraphNode> {
  N createNode(@NotNull CommitId id, int level, boolean uncommitted, ParentInfo links, @Nullable PathFilter filter, boolean forceRename, boolean stripRefs);

  N createStatusNode(@NotNull String label, @NotNull ResetMode mode);

  N copy(N node);

  void linkNodes(N predecessor, N nextNode, Map nodes);
}

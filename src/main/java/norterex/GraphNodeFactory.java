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

  /**
   * A node for a commit of the graph at the given row.
   */
  default N create(@NotNull CommitId id, int row, boolean keep, @NotNull NodeKind kind, @Nullable CommitInfo record, boolean reachable, boolean head) {
    final N node = createNode(id, row, false, null, null, false, false);
    node.kind = kind;
    node.ref = record;
    if (keep) {
      node.addFlag(NodeFlag.KEEP);
    }
    if (reachable) {
      node.addFlag(NodeFlag.ANCESTOR);
    }
    if (head) {
      node.addFlag(NodeFlag.HEAD);
    }
    return node;
  }

  /**
   * Links the copy of a node to the copies of the node's parents.
   */
  default void attach(@NotNull N original, @NotNull N copy, @NotNull Map<GraphNode, GraphNode> copies) {
    for (GraphNode parent : original.getParents()) {
      final GraphNode parentCopy = copies.get(parent);
      if (parentCopy != null && !copy.getParents().contains(parentCopy)) {
        copy.linkParent(parentCopy);
      }
    }
  }
}

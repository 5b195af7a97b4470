/*
 * Implements GraphNodeFactory for LogNodeCache by passing each call on to static helpers of
 * ListNode and LogNodeCache. Status nodes are created with a null commit id.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Makes the nodes of a path's Log.
 */
class SubtreeNodeFactory implements GraphNodeFactory<LogNodeCache> {
  @Override
  public LogNodeCache createNode(@NotNull CommitId id, int level, boolean uncommitted, ParentInfo links, @Nullable PathFilter filter, boolean forceRename, boolean stripRefs) {
    // A new cache for the id is initialised by ListNode with all the given walk parameters.
    return ListNode.init(new LogNodeCache(id), level, uncommitted, links, filter, forceRename, stripRefs);
  }

  @Override
  public LogNodeCache createStatusNode(@NotNull String label, @NotNull ResetMode mode) {
    return ListNode.initStatus(new LogNodeCache(null), label, mode);
  }

  @Override
  public LogNodeCache copy(LogNodeCache node) {
    return LogNodeCache.forFilter(node, true);
  }

  @Override
  public void linkNodes(LogNodeCache predecessor, LogNodeCache nextNode, Map nodes) {
    // The nodes map is passed through untyped.
    ListNode.linkNodes(predecessor, nextNode, nodes);
  }
}

/*
 * Computes, by a breadth-first walk over parent links, the set of graph nodes reachable from given
 * start commits, then answers membership queries against that set. Every node of the context whose
 * id is in starts seeds the queue.
 */
package norterex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The nodes of a graph that can be reached from a set of start commits by following parent links,
 * the start commits included.
 */
public final class CommitReachability {
  private final Set<GraphNode> reachable;

  private CommitReachability(Set<GraphNode> reachable) {
    this.reachable = reachable;
  }

  @NotNull
  public static CommitReachability of(@NotNull Set<CommitId> starts, @NotNull GraphContext context, boolean firstParentOnly) {
    final Set<GraphNode> reachable = new HashSet<>();
    final Deque<GraphNode> queue = new ArrayDeque<>();
    for (GraphNode node : context.getNodes()) {
      // Nodes without an id can never be starts. When add returns false, the node was already
      // queued and is skipped.
      if (node.getCommitId() != null && starts.contains(node.getCommitId()) && reachable.add(node)) {
        queue.add(node);
      }
    }
    while (!queue.isEmpty()) {
      final List<GraphNode> parents = queue.poll().getParents();
      // With firstParentOnly the loop stops after index 0. For example, a merge node with parents
      // A and B adds only A.
      for (int i = 0; i < parents.size() && (i == 0 || !firstParentOnly); i++) {
        if (reachable.add(parents.get(i))) {
          queue.add(parents.get(i));
        }
      }
    }
    return new CommitReachability(reachable);
  }

  public boolean contains(@NotNull GraphNode node) {
    return reachable.contains(node);
  }
}

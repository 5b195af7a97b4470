package norterex;

import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the walked nodes of the Log graph, children before parents, and hands the ones the Log shows on.
 */
public interface CountingStream {
  void add(@NotNull GraphNode node, @NotNull CommitId[] parentIds, @NotNull ProtocolFlags flags) throws GitException;

  boolean isComplete();

  /**
   * Ends the stream; 'nodes' gives the node of a commit id.
   *
   * @return the refs of the matching nodes
   */
  @NotNull
  Set<RefEntry> resolve(boolean complete, @NotNull Function<CommitId, GraphNode> nodes);
}

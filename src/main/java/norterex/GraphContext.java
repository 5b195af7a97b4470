package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The nodes of a commit graph together with the commit HEAD points to.
 */
public final class GraphContext {
  @NotNull
  private final CommitIdSource head;
  @NotNull
  private final List<GraphNode> nodes;

  public GraphContext(@NotNull CommitIdSource head, @NotNull List<GraphNode> nodes) {
    this.head = head;
    this.nodes = nodes;
  }

  @NotNull
  public CommitIdSource getHead() {
    return head;
  }

  @NotNull
  public List<GraphNode> getNodes() {
    return nodes;
  }
}

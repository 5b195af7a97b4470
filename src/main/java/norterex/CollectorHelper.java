package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Collects the nodes of the Log graph in the order they are completed; safe to read while the build goes on.
 */
public final class CollectorHelper implements CommitConsumer {
  private final List<GraphNode> nodes = new ArrayList<>();

  @Override
  public synchronized void consume(@NotNull GraphNode node) {
    nodes.add(node);
  }

  @NotNull
  public synchronized List<GraphNode> get() {
    return new ArrayList<>(nodes);
  }
}

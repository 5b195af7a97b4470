package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the nodes of the Log graph once they are complete.
 */
public interface CommitConsumer {
  void consume(@NotNull GraphNode node);
}

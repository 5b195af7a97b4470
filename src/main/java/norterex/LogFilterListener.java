/*
 * Answers resolveHead with its builder's rebase title paired with false, whatever the nodes, or
 * with null when it has no builder.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Names the rebase in progress for the working tree's node.
 */
final class LogFilterListener extends GraphListeners {
  @Nullable
  private final LogFilterBuilder filter;

  LogFilterListener(@Nullable LogFilterBuilder filter) {
    this.filter = filter;
  }

  @Nullable
  @Override
  public DiffResultPair<String, Boolean> resolveHead(List<GraphNode> nodes) {
    return filter != null ? new DiffResultPair<>(filter.getTitle(), false) : null;
  }
}

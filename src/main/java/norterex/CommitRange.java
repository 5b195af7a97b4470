package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits a Log row stands for: the node shown and, for a collapsed range, its last node.
 */
public final class CommitRange {
  @NotNull
  private final GraphNode first;
  @Nullable
  private final GraphNode last;

  public CommitRange(@NotNull GraphNode first, @Nullable GraphNode last) {
    this.first = first;
    this.last = last;
  }

}

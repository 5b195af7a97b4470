package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a Log window's selection compares: the first side, and the second one where two commits are selected.
 */
final class SelectionInfo {
  private final SelectionSide first;
  @Nullable
  private final SingleSelection second;

  SelectionInfo(@NotNull SelectionSide first, @Nullable SingleSelection second) {
    this.first = first;
    this.second = second;
  }

  @NotNull
  public SelectionSide getFirst() {
    return first;
  }

  @Nullable
  public SingleSelection getSecond() {
    return second;
  }
}

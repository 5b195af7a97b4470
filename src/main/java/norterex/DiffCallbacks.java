package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the line lists of the changed lines of a computed diff, side by side. The lines of a
 * change get fresh, empty line lists: no part of them is aligned with the other side yet.
 */
public final class DiffCallbacks {
  @NotNull
  private final List<LineRange> changes;

  DiffCallbacks(@NotNull List<LineRange> changes) {
    this.changes = changes;
  }

  public void applyLineLists(@NotNull Sink1<Integer> left, @NotNull Sink1<Integer> right, int leftLength, int rightLength) {
    for (LineRange change : changes) {
      for (int i = change.getLeftFrom(); i <= change.getLeftTo() && i < leftLength; i++) {
        left.accept(i, new ArrayList<>());
      }
      for (int i = change.getRightFrom(); i <= change.getRightTo() && i < rightLength; i++) {
        right.accept(i, new ArrayList<>());
      }
    }
  }
}

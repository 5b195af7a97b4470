/*
 * Pairs an overall range with one range per row, looked up by row index; the scroll aligner
 * interpolates between the two.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RangeTable {

  private final IntRange range;
  private final List<IntRange> rangesPerRow;

  public RangeTable(@NotNull IntRange range, @NotNull List<IntRange> rangesPerRow) {
    this.range = range;
    this.rangesPerRow = rangesPerRow;
  }

  public IntRange getRange() {
    return range;
  }

  public IntRange getRangeAt(int i) {
    return rangesPerRow.get(i);
  }
}

/*
 * Keeps several rows vertically in step with one scroller. populate fills the row cache with range
 * tables and scrolls to the selected row; the anchor is the scroller position plus anchorOffset,
 * half the selected row's height, set by scrollToAnchor. alignOthers finds the table covering the
 * anchor and maps it linearly into each row's own range to set that row's offset. scrollToRow
 * works the other way, moving the scroller to match one row and then aligning the rest.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiffScrollAligner {
  private final RowCache rowCache;
  private final List<AlignedRow> rows;
  private final ScrollHandle scroller;
  private int anchorOffset;

  /**
   * Maps v linearly from ai..aj onto bi..bj after clamping it to the source span; an empty source
   * span gives the target's midpoint. Example: v=15 with 10..20 onto 100..200 gives f=10 and 150 +
   * (100 - 100) = 150.
   */
  static int interpolate(int v, int ai, int aj, int bi, int bj) {
    if (aj == ai) {
      return (bi + bj) / 2;
    }

    int e = MathUtil.clamp(ai, v, aj);
    float f = ((float) (bj - bi)) / (aj - ai);
    return Math.round(f * e + (bi - f * ai));
  }

  public DiffScrollAligner(ScrollHandle scroller, @NotNull List<AlignedRow> rows) {
    rowCache = new RowCache();

    // Rows must be non-empty, since findSelectedRow falls back to the first row.
    Check.assertTrue(!rows.isEmpty());
    this.rows = rows;
    this.scroller = scroller;
  }

  public final void populate(boolean animated, Iterator<IntRange> iterator) {
    rowCache.populate(iterator, rows);
    scrollToAnchor(animated);
  }

  public final void realign() {
    alignOthers(null);
  }

  public final void scrollToRow(@NotNull AlignedRow row) {
    int lineIndex = rows.indexOf(row);
    Check.assertTrue(lineIndex >= 0);

    if (!scroller.isScrollable() || !row.isExpanded()) {
      return;
    }

    Object anchorLine = anchorValue(row);
    if (anchorLine == null) {
      return;
    }

    RangeTable table = rowCache.findTableFor(anchorLine);
    if (table == null) {
      return;
    }

    IntRange rowRange = table.getRangeAt(lineIndex);
    IntRange tableRange = table.getRange();

    // ya is the row's middle in its own content; adjustBeg and adjustEnd say whether the row has
    // room above or below its current offset.
    int selectedLine = row.getBounds().height/2;
    int y = row.getOffset();
    int ya = y + selectedLine;

    int yend = row.getMaxOffset();
    boolean adjustBeg = y > 0, adjustEnd = y < yend;

    int viewMs = scroller.getPosition() + anchorOffset;
    int alignViewMs;

    // An empty row range gives nothing to interpolate, so the anchor is only clamped: to the table
    // where the row can still move, down to anchorOffset when it is at the top, unbounded above
    // when at its end.
    if (rowRange.start == rowRange.end) { // Clip the eligible range
      int newY0 = MathUtil.clamp(adjustBeg ? tableRange.start : anchorOffset, viewMs, adjustEnd ? tableRange.end : Integer.MAX_VALUE);
      alignViewMs = newY0;
    } else {
      // A row at its end only lets the view move forward to the mapped position, a row at its top
      // only back, never below 0; with no room either way the view stays.
      if (adjustBeg) {
        alignViewMs = interpolateAt(ya, rowRange, tableRange);

        if (!adjustEnd) {
          alignViewMs = MathUtil.clamp(alignViewMs, viewMs, Integer.MAX_VALUE);
        }
      } else if (adjustEnd) {
        alignViewMs = MathUtil.clamp(0, viewMs, interpolateAt(ya, rowRange, tableRange));
      } else {
        alignViewMs = viewMs;
      }
    }

    if (viewMs != alignViewMs) {
      scroller.setPosition(alignViewMs - anchorOffset);
    }

    alignOthers(row);
  }

  public final void settle() {
    scrollToAnchor(false);
  }

  /**
   * Shows the selected row's top and resets anchorOffset to half its height; the cached height
   * replaces the row's when they are close.
   */
  private void scrollToAnchor(boolean animated) {
    if (!scroller.isScrollable()) {
      return;
    }

    AlignedRow row = findSelectedRow();
    int height = row.getBounds().height;

    anchorOffset = height/2;

    int cachedHeight = rowCache.getCachedHeight();

    int scrollHeight = Math.abs(cachedHeight - height) < 3 ? cachedHeight : height; // tolerate differences of less than 3 pixels

    scroller.scrollTo(animated, row.getTop(), height, scrollHeight, cachedHeight);
  }

  private void alignOthers(@Nullable AlignedRow anchorRow) {
    if (!scroller.isScrollable()) {
      return;
    }

    int alignYs = scroller.getPosition() + anchorOffset;
    RangeTable table = rowCache.findTableAt(alignYs);
    if (table == null) {
      return;
    }

    IntRange tableRange = table.getRange();

    for (int i = 0; i < rows.size(); i++) {
      AlignedRow row = rows.get(i);
      if (row == anchorRow) {
        continue;
      }

      IntRange rowRange = table.getRangeAt(i);
      int ys = interpolateAt(alignYs, tableRange, rowRange);
      // The offset puts the row's middle on the mapped position; within 2 pixels of the maximum it
      // goes to the maximum.
      int ye = ys - row.getBounds().height/2;
      int maxY = row.getMaxOffset();
      if (ye >= maxY - 2) ye = maxY; // snap to the end
      row.setOffset(ye);
    }
  }

  @NotNull
  private AlignedRow findSelectedRow() {
    for (AlignedRow row : rows) {
      if (row.isSelected()) {
        return row;
      }
    }
    return rows.get(0);
  }

  private static int interpolateAt(int v, @NotNull IntRange ai, @NotNull IntRange bi) {
    return interpolate(v, ai.start, ai.end, bi.start, bi.end);
  }

  @Nullable
  private static Object anchorValue(AlignedRow row) {
    // Returns the item at the middle line unless the line above shows a different item and an
    // alternate exists; null only when the middle line has no item.
    int height = row.getBounds().height;

    int lineIndex = height/2;
    Integer itemPos = row.getItemAt(lineIndex);

    if (itemPos == null) {
      return null;
    }

    Object item = row.getItem(itemPos);

    if (lineIndex == 0) {
      return item;
    }

    Object alternate = row.getAlternate(item);
    if (alternate == null) {
      return item;
    }

    Integer itemPosPrev = row.getItemAt(lineIndex - 1);
    if (itemPosPrev == null) {
      return item;
    }

    if (itemPosPrev.intValue() == itemPos.intValue()) {
      return item;
    }

    if (row.getItem(itemPosPrev) == item) {
      return item;
    }

    // The line above shows a different item: anchor on the alternate.

    return alternate;
  }
}

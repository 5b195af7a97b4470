/*
 * Implements a custom SWT layout that places registered controls by region. add records each
 * control's region, size and margin sides in insertion order, and RegionLayout reads these entries
 * on every size and layout pass. Bottom controls are stacked upward from the bottom edge. Left
 * controls are then placed side by side in the height that remains, and center controls fill what
 * is left. A size above 0 is used as given, while 0 or less falls back to the control's computed
 * size. Controls never added are not positioned. reset clears the entries, but the composite keeps
 * this layout.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.jetbrains.annotations.NotNull;

/**
 * Lays out a window's controls in regions: those at the bottom and at the left take their size (or their
 * preferred one for 0), the center takes the rest; a control can keep a margin to each of its sides.
 */
final class FormLayouter {
  /**
   * Pixels kept free on each side whose flag is set in an Entry.
   */
  private static final int MARGIN = 4;

  enum Region {
    CENTER, LEFT, BOTTOM
  }

  private static final class Entry {
    final Region region;
    final int size;
    final boolean top;
    final boolean left;
    final boolean bottom;
    final boolean right;

    Entry(Region region, int size, boolean top, boolean left, boolean bottom, boolean right) {
      this.region = region;
      this.size = size;
      this.top = top;
      this.left = left;
      this.bottom = bottom;
      this.right = right;
    }
  }

  /**
   * Insertion order is the stacking order: the first BOTTOM entry sits lowest and the first LEFT
   * entry leftmost. Adding a control again replaces its entry but keeps its first position.
   */
  private final Map<Control, Entry> entries = new LinkedHashMap<>();

  private FormLayouter(@NotNull Composite composite) {
    composite.setLayout(new RegionLayout());
  }

  @NotNull
  public static FormLayouter create(@NotNull Composite composite) {
    return new FormLayouter(composite);
  }

  public void reset() {
    entries.clear();
  }

  @NotNull
  public Region center() {
    return Region.CENTER;
  }

  @NotNull
  public Region left() {
    return Region.LEFT;
  }

  @NotNull
  public Region bottom() {
    return Region.BOTTOM;
  }

  public void add(@NotNull Control control, @NotNull Region region, int size) {
    add(control, region, size, false, false, false, false);
  }

  public void add(@NotNull Control control, @NotNull Region region, int size, boolean top, boolean left, boolean bottom, boolean right) {
    entries.put(control, new Entry(region, size, top, left, bottom, right));
  }

  private final class RegionLayout extends Layout {
    @Override
    protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
      int width = 0;
      int height = 0;
      int leftWidth = 0;
      int bottomHeight = 0;
      for (Map.Entry<Control, Entry> e : entries.entrySet()) {
        final Point size = e.getKey().computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
        switch (e.getValue().region) {
          case LEFT:
            // Left controls sit side by side, so their widths add up while only the tallest counts
            // for the height.
            leftWidth += e.getValue().size > 0 ? e.getValue().size : size.x;
            height = Math.max(height, size.y);
            break;
          case BOTTOM:
            bottomHeight += e.getValue().size > 0 ? e.getValue().size : size.y;
            width = Math.max(width, size.x);
            break;
          default:
            width = Math.max(width, size.x);
            height = Math.max(height, size.y);
        }
      }
      // Example: a left control 100 wide, a center one 300x200 and a bottom one 40 tall give
      // 400x240. A hint replaces its whole dimension and is not subtracted from.
      return new Point(wHint != SWT.DEFAULT ? wHint : leftWidth + width, hHint != SWT.DEFAULT ? hHint : height + bottomHeight);
    }

    @Override
    protected void layout(Composite composite, boolean flushCache) {
      final Rectangle area = composite.getClientArea();
      int x = area.x;
      int bottom = area.y + area.height;
      for (Map.Entry<Control, Entry> e : entries.entrySet()) {
        if (e.getValue().region == Region.BOTTOM) {
          // Bottom controls get the full area width and are stacked upward, each taking its height
          // off the remaining bottom edge.
          final int height = e.getValue().size > 0 ? e.getValue().size : e.getKey().computeSize(area.width, SWT.DEFAULT, flushCache).y;
          bottom -= height;
          place(e.getKey(), e.getValue(), new Rectangle(area.x, bottom, area.width, height));
        }
      }
      for (Map.Entry<Control, Entry> e : entries.entrySet()) {
        if (e.getValue().region == Region.LEFT) {
          // Left controls span only the height the bottom controls leave, and their preferred
          // width is asked for at that height.
          final int width = e.getValue().size > 0 ? e.getValue().size : e.getKey().computeSize(SWT.DEFAULT, bottom - area.y, flushCache).x;
          place(e.getKey(), e.getValue(), new Rectangle(x, area.y, width, bottom - area.y));
          x += width;
        }
      }
      for (Map.Entry<Control, Entry> e : entries.entrySet()) {
        if (e.getValue().region == Region.CENTER) {
          // Every center control gets the same remaining rectangle, so several of them overlap.
          // The width can come out negative when the left widths exceed the area; place clamps it
          // to 0.
          place(e.getKey(), e.getValue(), new Rectangle(x, area.y, area.x + area.width - x, bottom - area.y));
        }
      }
    }

    private void place(@NotNull Control control, @NotNull Entry entry, @NotNull Rectangle bounds) {
      final int left = entry.left ? MARGIN : 0;
      final int top = entry.top ? MARGIN : 0;
      final int right = entry.right ? MARGIN : 0;
      final int bottom = entry.bottom ? MARGIN : 0;
      // Margins inset the given bounds, and width and height are clamped at 0, e.g. a 6-pixel-wide
      // slot with left and right margins becomes 0 wide instead of -2.
      control.setBounds(bounds.x + left, bounds.y + top, Math.max(0, bounds.width - left - right), Math.max(0, bounds.height - top - bottom));
    }
  }
}

package norterex;

/**
 * A column a {@link ColumnLayouter} sizes: its weight in tenths of the width, but never less than its minimum.
 */
final class LayoutColumn {
  final int weight;
  final int minWidth;
  private int width;

  LayoutColumn(int weight, int minWidth) {
    this.weight = weight;
    this.minWidth = minWidth;
    this.width = minWidth;
  }

  public int getWidth() {
    return width;
  }

  void setWidth(int width) {
    this.width = width;
  }
}

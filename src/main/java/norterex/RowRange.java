package norterex;

/**
 * The rows of a commit net, from the oldest commit's to the newest one's.
 */
public final class RowRange {
  private final int min;
  private final int max;

  public RowRange(int min, int max) {
    this.min = min;
    this.max = max;
  }

  public int getMin() {
    return min;
  }

  public int getMax() {
    return max;
  }
}

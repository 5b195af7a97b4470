/*
 * Compares doubles within a small tolerance and takes the largest of some ints.
 */
package norterex;

/**
 * Numeric helpers for sizes.
 */
public final class HeightCalculator {
  private static final double EPSILON = 1e-6;

  private HeightCalculator() {
  }

  public static boolean isEqual(double a, double b) {
    return Math.abs(a - b) < EPSILON;
  }

  /**
   * max starts from 0, so an empty call or all-negative values give 0; for example, max(-3, -1) is
   * 0.
   */
  public static int max(int... values) {
    int max = 0;
    for (int value : values) {
      max = Math.max(max, value);
    }
    return max;
  }
}

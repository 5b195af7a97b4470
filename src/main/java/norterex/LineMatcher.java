package norterex;

/**
 * Matches a line of one range to a line of another by its relative position.
 */
public final class LineMatcher {
  private LineMatcher() {
  }

  /**
   * The line of newFrom..newTo at the same relative position as oldLine in oldFrom..oldTo; for an empty new range
   * the line before it (or 0).
   */
  public static int match(int oldFrom, int oldTo, int oldLine, int newFrom, int newTo) {
    final int newCount = newTo - newFrom + 1;
    if (newCount <= 0) {
      return Math.max(newTo, 0);
    }
    return newFrom + (int)((long)(oldLine - oldFrom) * newCount / (oldTo - oldFrom + 1));
  }
}

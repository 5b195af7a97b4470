package norterex;

public enum DiffSide2 {

  /**
   * The left side of a diff.
   */

  left,

  /**
   * The right side of a diff.
   */

  right,

  unified;

  public static DiffSide2 forLeft(boolean left) {
    return left ? DiffSide2.left : DiffSide2.right;
  }
}

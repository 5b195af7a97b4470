/*
 * Supplies fixed English labels for revert, index and HEAD.
 */
package norterex;

public class LabelStrings extends LabelBase {
  public LabelStrings() {
  }

  public static String revertToLabel() {
    return "Revert to";
  }

  public static String indexLabel() {
    return "Index";
  }

  public static String headLabel() {
    return "HEAD";
  }
}

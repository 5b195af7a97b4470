/*
 * Closed set of three named sort orders; the private constructor keeps these constants the only
 * instances, so identity comparison works.
 */
package norterex;

public class SortOrder extends NamedValue {

  public static final SortOrder asIs = new SortOrder("asIs");
  public static final SortOrder primaryParentsFirst = new SortOrder("primaryParentsFirst");
  public static final SortOrder mergeParentsFirst = new SortOrder("mergeParentsFirst");

  private SortOrder(String name) {
    super(name);
  }

}

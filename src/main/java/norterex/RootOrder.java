/*
 * Root placement strategies for sorting; each label, returned by toString, equals an option string
 * of the sorting property.
 */
package norterex;

public enum RootOrder {

  beforeFirstMerge("beforeFirstMerge"),
  downmost("downmost"),
  byTime("byTime"),
  byTimeAndMerge("byTimeAndMerge");

  private final String label;

  private RootOrder(String label) {
    this.label = label;
  }

  @Override
  public String toString() {
    return this.label;
  }

}

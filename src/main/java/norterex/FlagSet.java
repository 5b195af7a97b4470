/*
 * Stores node flags as bits of one int. of builds a set by ORing flag bits, without copies the
 * bits and clears some, and hasFlag, containsAll and intersects test with bitwise AND. toString
 * prints one letter per set flag in the fixed bit order.
 */
package norterex;

/**
 * A class that collects several flags, its toString method lists the set flags as letters, e.g. "lrf".
 */
public class FlagSet {
  private int bits;

  void add(NodeFlag flag) {
    addFlag(flag);
  }

  private void addFlag(NodeFlag flag) {
    bits |= flag.bit;
  }

  public boolean hasFlag(NodeFlag flag) {
    return (bits & flag.bit) == flag.bit;
  }

  public boolean containsAll(FlagSet other) {
    // Subset test: bits 0b0101 contains other 0b0100 because the AND gives 0b0100; an empty other
    // set is always contained.
    return (bits & other.bits) == other.bits;
  }

  public boolean intersects(FlagSet other) {
    // An empty set intersects nothing, not even another empty set.
    return (bits & other.bits) != 0;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    if (hasFlag(NodeFlag.LOCAL)) sb.append("l");
    if (hasFlag(NodeFlag.REMOTE)) sb.append("r");
    if (hasFlag(NodeFlag.ANCESTOR)) sb.append("a");
    if (hasFlag(NodeFlag.FIRST_PARENT)) sb.append("f");
    if (hasFlag(NodeFlag.PUSHABLE)) sb.append("p");
    if (hasFlag(NodeFlag.KEEP)) sb.append("k");
    if (hasFlag(NodeFlag.HEAD)) sb.append("h");
    return sb.toString();
  }

  /**
   * Returns a new FlagSet with the given flags set.
   *
   * @param flags the flags to set.
   * @return a new created FlagSet.
   */
  protected static FlagSet of(NodeFlag... flags) {
    FlagSet set = new FlagSet();
    for (NodeFlag flag : flags) {
      set.addFlag(flag);
    }
    return set;
  }

  /**
   * Returns <code>set</code> with all <code>disabled</code> flags removed.
   *
   * @param set      the flag set.
   * @param disabled zero or more flags to remove.
   * @return a new created FlagSet with the flags cleared.
   */
  public static FlagSet without(FlagSet set, NodeFlag... disabled) {
    FlagSet set1 = new FlagSet();
    // The bits are copied into a new set, so the set passed in stays unchanged.
    set1.bits = set.bits;
    for (NodeFlag flag : disabled) {
      set1.bits &= ~flag.bit;
    }
    return set1;
  }
}

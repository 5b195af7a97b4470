/*
 * Defines the fixed set of node flags, each with its own single bit (1 to 64) that FlagSet ORs
 * into an int. The private constructor makes these constants the only instances.
 */
package norterex;

import java.util.Arrays;
import java.util.List;

/**
 * Flags attached to {@link GraphNode}s.
 */
public class NodeFlag {
  public static final NodeFlag LOCAL = new NodeFlag(1, false);
  public static final NodeFlag REMOTE = new NodeFlag(1<<1, false);
  public static final NodeFlag ANCESTOR = new NodeFlag(1<<2, false);
  public static final NodeFlag FIRST_PARENT = new NodeFlag(1<<3, false);
  public static final NodeFlag PUSHABLE = new NodeFlag(1<<4, true);
  public static final NodeFlag KEEP = new NodeFlag(1<<5, true);
  public static final NodeFlag HEAD = new NodeFlag(1<<6, true);

  /**
   * Listed in bit order, from LOCAL (bit 1) to HEAD (bit 64).
   */
  static final List<NodeFlag> ALL = Arrays.asList(LOCAL, REMOTE, ANCESTOR, FIRST_PARENT, PUSHABLE, KEEP, HEAD);

  final int bit;
  final boolean extended;

  private NodeFlag(int bit, boolean extended) {
    this.bit = bit;
    this.extended = extended;
  }
}

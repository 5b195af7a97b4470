/*
 * Lists the reset kinds, each with a label that toString returns and flags for whether it affects
 * the index and the work tree. MIXED, CONFLICTS and HARD affect both, INDEX affects only the
 * index, WT only the work tree, and NONE neither.
 */
package norterex;

public enum ResetMode
{
  NONE( "none", false, false ), INDEX( "index", true, false ), WT( "wt", false, true ), MIXED( "mixed", true, true ), CONFLICTS( "conflicts", true, true ), HARD( "hard", true, true );

  private final String label;
  private final boolean touchesIndex;
  private final boolean touchesWorkTree;

  ResetMode( String label, boolean touchesIndex, boolean touchesWorkTree )
  {
    this.label = label;
    this.touchesIndex = touchesIndex;
    this.touchesWorkTree = touchesWorkTree;
  }

  public boolean isTouchesIndex()
  {
    return touchesIndex;
  }

  public boolean isTouchesWorkTree()
  {
    return touchesWorkTree;
  }

  @Override
  public String toString()
  {
    return label;
  }
}

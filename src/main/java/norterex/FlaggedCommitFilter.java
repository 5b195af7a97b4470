/*
 * Accepts a node when it is flagged, or accepts every node, without checking the flag, when
 * alwaysAccept was given as true.
 */
package norterex;

class FlaggedCommitFilter extends DelegatingNodeProperties<GraphNode>
{
  private final boolean alwaysAccept;

  public FlaggedCommitFilter( NodeProperties next, boolean alwaysAccept )
  {
    super( next );

    this.alwaysAccept = alwaysAccept;
  }

  @Override
  public boolean accepts( GraphNode node )
  {
    return alwaysAccept || node.isFlagged();
  }
}

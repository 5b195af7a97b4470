/*
 * Ranks nodes by the Git-Flow categories of their refs, using each category's position in the
 * configured branch order, which is read once when the class loads. getPriority returns the
 * smallest position among a node's refs, so the category listed earliest in the order wins. Nodes
 * with no refs, or with no ref in any category, get null, and there is never a secondary priority.
 */
package norterex;

import java.util.HashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class GitFlowPriorityCalculator extends DelegatingNodeProperties<GraphNode>
{
  private static final Logger logger = LoggerFactory.getLogger( "norterex.log.graph.cache" );

  private static final int developIndex;
  private static final int featureIndex;
  private static final int releaseIndex;
  private static final int masterIndex;
  private static final int hotfixIndex;
  private static final int supportIndex;

  private final GitFlowConfig refTypes;

  /**
   * The option is checked as a set: unless it contains exactly the six category names, a warning
   * is logged and the default order is used. Duplicate names pass this check, and indexOf then
   * takes the first occurrence.
   */
  static
  {
    String priorities = new BranchOrderOption().getString();
    List expected = ShellSplitter.split( "develop,feature,release,master,hotfix,support", ", ", false );
    List tokens = ShellSplitter.split( priorities, ", ", false );
    if( !new HashSet( tokens ).equals( new HashSet( expected ) ) )
    {
      logger.warn( "Invalid custom log priorities '" + priorities + "', because not exactly following set of tokens has been used 'develop,feature,release,master,hotfix,support'" );
      tokens = expected;
    }

    developIndex = tokens.indexOf( "develop" );
    featureIndex = tokens.indexOf( "feature" );
    releaseIndex = tokens.indexOf( "release" );
    masterIndex = tokens.indexOf( "master" );
    hotfixIndex = tokens.indexOf( "hotfix" );
    supportIndex = tokens.indexOf( "support" );
  }

  public GitFlowPriorityCalculator( @NotNull NodeProperties next, @NotNull GitFlowConfig refTypes )
  {
    super( next );

    this.refTypes = refTypes;
  }

  @Override
  @Nullable
  public Integer getPriority( GraphNode node )
  {
    List refs = node.getRefs();
    if( refs.isEmpty() )
    {
      return null;
    }
    // Integer.MAX_VALUE marks that no category has matched yet; with the default order, refs on
    // develop and master give min(0, 3) = 0.
    int order = Integer.MAX_VALUE;
    for( RefEntry ref : (List<RefEntry>)refs )
    {
      RefName refName = ref.getRefName();
      // Each ref counts only for the first category that matches it in this chain, checked in the
      // fixed sequence develop, feature, release, master, hotfix, support.
      if( refTypes.isDevelopBranch( refName, true ) )
      {
        order = Math.min( developIndex, order );
      }
      else if( refTypes.isFeatureBranch( refName ) )
      {
        order = Math.min( featureIndex, order );
      }
      else if( refTypes.isReleaseBranch( refName ) )
      {
        order = Math.min( releaseIndex, order );
      }
      else if( refTypes.isMasterBranch( refName, true ) )
      {
        order = Math.min( masterIndex, order );
      }
      else if( refTypes.isHotfixBranch( refName ) )
      {
        order = Math.min( hotfixIndex, order );
      }
      else if( refTypes.isSupportBranch( refName ) )
      {
        order = Math.min( supportIndex, order );
      }
    }
    return order != Integer.MAX_VALUE ? order : null;
  }

  @Override
  @Nullable
  public Integer getSecondaryPriority( GraphNode node )
  {
    return null;
  }
}

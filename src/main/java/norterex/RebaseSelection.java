/*
 * Works out which commits of the graph a rebase would move and which commit they go onto, and
 * builds the status text for the current pick. setContext must come first: it stores the graph and
 * records, once per graph, the nodes that HEAD cannot reach. setCommits stores the nodes the user
 * picked. update combines the two and fills rebaseTarget, rangeBase, selectedCommits and the error
 * flag and message, which the getters expose. In HEAD mode, HEAD's own commits move onto one
 * picked commit. In the other mode, one or two picks form a range, and the start of that range
 * becomes rebaseTarget.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class RebaseSelection
{
	/**
	 * Holds the graph nodes that HEAD cannot reach, plus every node that has no commit id.
	 * setContext fills it and isRebasable reads it.
	 */
	private final Set rebasableCommits = new HashSet();

	private final boolean headRebase;

	@Nullable
	private CommitSource rebaseTarget;
	@Nullable
	private CommitId rangeBase;

	@NotNull
	private Set selectedCommits = Collections.emptySet();

	private boolean errorFlag;
	@Nullable
	private String errorMessage;

	/**
	 * Matters only when exactly one commit is picked outside HEAD mode. When true, that commit is
	 * both the start and the end of the range, so findRangeBase returns its first parent. When
	 * false, the range has no end and rangeBase stays null.
	 */
	private boolean singleCommitRange;

	private GraphContext context;
	@Nullable
	private List commits;

	public RebaseSelection( boolean headRebase )
	{
		this.headRebase = headRebase;
	}

	public boolean isRebasable( @NotNull GraphNode node )
	{
		return rebasableCommits.contains( node );
	}

	public boolean isSelected( @NotNull GraphNode node )
	{
		return selectedCommits.contains( node );
	}

	public void setSingleCommitRange( boolean singleCommitRange )
	{
		this.singleCommitRange = singleCommitRange;
	}

	public boolean isHeadRebase()
	{
		return headRebase;
	}

	@Nullable
	public CommitSource getRebaseTarget()
	{
		return rebaseTarget;
	}

	@Nullable
	public CommitId getRangeBase()
	{
		return rangeBase;
	}

	public boolean hasError()
	{
		return errorFlag;
	}

	@Nullable
	public String getErrorMessage()
	{
		return errorMessage;
	}

	/**
	 * Clearing commits means update does nothing until setCommits is called again for the new
	 * graph.
	 */
	public void setContext( @NotNull GraphContext context )
	{
		this.context = context;
		commits = null;
		rebasableCommits.clear();

		// HEAD reachability is computed once and then tested for each node. Only nodes that have a
		// commit id can be excluded, so artificial nodes always count as rebasable.
		final CommitReachability headReachability = CommitReachability.of( Collections.singleton( context.getHead().getId() ), context, false );
		for ( GraphNode node : (List<GraphNode>)context.getNodes() )
		{
			if ( node.getCommitId() != null && headReachability.contains( node ) )
			{
				continue;
			}

			rebasableCommits.add( node );
		}
	}

	public void setCommits( List commits )
	{
		this.commits = commits;
	}

	/**
	 * Recomputes everything from the stored graph and picks. If either is missing it returns at
	 * once and keeps the earlier results. Every later exit either sets an error or reports a
	 * count, so the flag and message always describe the last call that got past this check.
	 */
	public void update()
	{
		if ( context == null || commits == null )
		{
			return;
		}

		rebaseTarget = null;
		rangeBase = null;
		selectedCommits = Collections.emptySet();

		final int numSelected = commits.size();

		if ( rebasableCommits.isEmpty() )
		{
			setError( true, "Nothing to rebase found in this branch, please select a different one." );
			return;
		}

		if ( headRebase )
		{
			// With zero picks the flag is set but the message is null, so the state is blocked
			// without any text. More than one pick gets an explanation.
			if ( numSelected != 1 )
			{
				setError( true, numSelected > 1 ? "Select the commit to which you want the HEAD to be rebased." : null );
				return;
			}

			final GraphNode node = (GraphNode)commits.get( 0 );
			final CommitId commitId = node.getCommitId();
			if ( commitId == null )
			{
				setError( true, "Can't rebase to artificial commit." );
				return;
			}

			// Comes back empty when the picked commit is HEAD or already reachable from HEAD, and
			// the next check reports that case.
			final Set commitIds = collectAncestorBases( node, context );
			final int numRebasable = commitIds.size();

			if ( numRebasable == 0 )
			{
				setError( true, "Can't rebase HEAD to HEAD or an ancestor commit. Please select a different commit." );
				return;
			}

			reportSelectionCount( numRebasable );
			rebaseTarget = new CommitIdSource( commitId );

			// Turns the collected ids back into graph nodes, which isSelected then tests.
			selectedCommits = filterCommits( commitIds, context );
		}
		else
		{
			if ( numSelected < 1 || numSelected > 2 )
			{
				// As in HEAD mode, zero picks set the flag without a message. Only three or more
				// picks get the explanation.
				setError( true, numSelected > 2 ? "Select either one commit (single or range start) or two commits (range start and end)." : null );
				return;
			}

			final GraphNode other;
			final GraphNode base;

			if ( numSelected == 1 )
			{
				base = (GraphNode)commits.get( 0 );
				other = singleCommitRange ? base : null;
			}
			else
			{
				final GraphNode node0 = (GraphNode)commits.get( 0 );
				final GraphNode node1 = (GraphNode)commits.get( 1 );

				// For example, depths 3 and 7 make the depth-3 node the base and the depth-7 node
				// the end. With equal depths, node1 becomes the base.
				final int d0 = node0.getDepth();
				final int d1 = node1.getDepth();

				// The node with the smaller depth starts the range.
				base = d0 < d1 ? node0 : node1;
				other = d0 < d1 ? node1 : node0;
			}

			final CommitId rebaseBase = base.getCommit();
			final Set commitIds = collectBaseCommits( rebaseBase, other != null ? other.getCommitId() : null, context );
			final int numRebasable = commitIds.size();

			if ( numRebasable == 0 )
			{
				setError( true, numSelected == 1 ? "The selected commit is not rebasable." : "The selected commits are not rebasable." );
				return;
			}

			reportSelectionCount( numRebasable );
			rebaseTarget = new CommitIdSource( rebaseBase );
			// The first parent of the range end, or null when the range has no end or the end has
			// no parents.
			rangeBase = findRangeBase( other );

			selectedCommits = filterCommits( commitIds, context );
		}
	}

	private void setError( boolean errorFlag, @Nullable String errorMessage )
	{
		this.errorFlag = errorFlag;
		this.errorMessage = errorMessage;
	}

	/**
	 * The success path reuses the error fields with the flag cleared. For example, 3 gives "3
	 * commits selected for rebase." and 1 gives the singular text.
	 */
	private void reportSelectionCount( int numRebasable )
	{
		final String message;
		if ( numRebasable > 1 )
		{
			message = numRebasable + " commits selected for rebase.";
		}
		else
		{
			message = "One commit selected for rebase.";
		}

		setError( false, message );
	}

	@Nullable
	private CommitId findRangeBase( @Nullable GraphNode other )
	{
		if ( other == null )
		{
			return null;
		}

		final List parents = other.getParents();
		if ( parents.isEmpty() )
		{
			return null;
		}

		return ((GraphNode)parents.get( 0 )).getCommitId();
	}

	/**
	 * Returns ids of commits that HEAD cannot reach but rebaseBase can. When other is given, it
	 * also drops commits that other can reach, except other itself. Artificial nodes never get
	 * into the result.
	 */
	@NotNull
	private Set collectBaseCommits( @NotNull CommitId rebaseBase, @Nullable CommitId other, @NotNull GraphContext context )
	{
		final CommitId head = context.getHead().getId();
		final Set result = new HashSet();
		final Set selection = new HashSet();

		selection.add( head );
		selection.add( rebaseBase );
		if ( other != null )
		{
			selection.add( other );
		}

		final CommitReachability headReachability = CommitReachability.of( Collections.singleton( head ), context, false );
		final CommitReachability rebaseBaseReachability = CommitReachability.of( Collections.singleton( rebaseBase ), context, false );
		final CommitReachability otherReachability = other != null ? CommitReachability.of( Collections.singleton( other ), context, false ) : null;
		for ( GraphNode node : (List<GraphNode>)context.getNodes() )
		{
			if ( node.getCommitId() == null )
			{
				// Skip artificial marker nodes.
				continue;
			}

			// Commits reachable from HEAD are not rebased.
			if ( headReachability.contains( node ) )
			{
				continue;
			}

			// Only commits reachable from the rebase base.
			if ( !rebaseBaseReachability.contains( node ) )
			{
				continue;
			}

			if ( other != null )
			{
				if ( !Objects.equals( other, node.getCommitId() ) )
				{
					// Must not be reachable from 'other'.
					if ( otherReachability.contains( node ) )
					{
						continue;
					}
				}
			}

			result.add( node.getCommitId() );
		}

		return result;
	}

	@NotNull
	private Set collectAncestorBases( GraphNode node, @NotNull GraphContext context )
	{
		final CommitId head = context.getHead().getId();
		final Set result = new HashSet();
		final Set selection = new HashSet();

		final CommitId rebaseTarget = node.getCommit();
		selection.add( head );
		selection.add( rebaseTarget );

		final CommitReachability headReachability = CommitReachability.of( Collections.singleton( head ), context, false );
		final CommitReachability rebaseTargetReachability = CommitReachability.of( Collections.singleton( rebaseTarget ), context, false );
		if ( headReachability.contains( node ) )
		{
			// HEAD cannot be rebased onto itself or one of its ancestors.
			return result;
		}

		for ( GraphNode other : (List<GraphNode>)context.getNodes() )
		{
			if ( other.getCommitId() == null )
			{
				// Skip artificial marker nodes.
				continue;
			}

			// Skip commits that are also reachable from the rebase target.
			if ( rebaseTargetReachability.contains( other ) )
			{
				continue;
			}

			// Only commits reachable from HEAD.
			if ( !headReachability.contains( other ) )
			{
				continue;
			}

			result.add( other.getCommitId() );
		}

		return result;
	}

	@NotNull
	private Set filterCommits( Set commitIds, @NotNull GraphContext context )
	{
		final Set result = new HashSet();
		for ( GraphNode node : (List<GraphNode>)context.getNodes() )
		{
			if ( !commitIds.contains( node.getCommitId() ) )
			{
				continue;
			}

			result.add( node );
		}

		return result;
	}
}

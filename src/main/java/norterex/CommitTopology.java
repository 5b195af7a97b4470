/*
 * Stores the commit graph in arrays indexed by mapped position. build places each GraphNode at
 * commitMap.mapIndex of the node's own index and records the mapped positions of its parents.
 * Child slots start empty and change only through addChild and removeChild. Each parent or child
 * slot is stored compactly, so a commit with one link needs no list. All accessors take mapped
 * positions, not GraphNode indices, and positions where no node was placed stay null in commits.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class CommitTopology
{
  private final GraphNode[] commits;
  // Each slot holds null, a single Integer or a List of Integers.
  private final Object[] parents;
  /**
   * Uses the same null, Integer or List encoding as parents.
   */
  private final Object[] children;

  public static CommitTopology build( @NotNull List commits, @NotNull CommitIndexMap commitMap )
  {
    if( commits.isEmpty() )
    {
      return new CommitTopology( new GraphNode[ 0 ], new Object[ 0 ], new Object[ 0 ] );
    }

    // The array size is one past the largest mapped index in the map; for example, mapped indices
    // 0, 3 and 7 give size 8.
    final Counter commitMaxIndex = new Counter( Integer.MIN_VALUE );
    commitMap.forEachCommit( ( i, commitAdded ) -> {
      final int j = commitMap.mapIndex( i );
      commitMaxIndex.set( Math.max( commitMaxIndex.get(), j ) );
    } );
    final int size = commitMaxIndex.get() + 1;

    final GraphNode[] commitsArray = new GraphNode[ size ];
    final Object[] parentsArray = new Object[ size ];
    final BitSet childFlags = new BitSet( size );
    for( final GraphNode node : (List<GraphNode>)commits )
    {
      final int i = node.getIndex();
      final int j = commitMap.mapIndex( i );

      // Two nodes mapping to the same slot would break the one-node-per-slot layout, so this is
      // asserted.
      Check.assertTrue( commitsArray[ j ] == null );
      commitsArray[ j ] = node;

      // This list collects the node's unmapped parent indices: first those from commitMap that the
      // map contains, then the indices of the node's own parent list.
      final List children = new ArrayList();
      commitMap.getParentIndices( i ).iterate( k -> {
        if( commitMap.contains( k ) )
        {
          children.add( k );
        }
        return true;
      } );
      final List nodeParents = node.getParents();
      if( nodeParents != null )
      {
        nodeParents.forEach( (Consumer<GraphNode>)parent -> children.add( parent.getIndex() ) );
      }

      // toIndexValue maps each collected index through commitMap and picks the compact form: no
      // entries give null, one gives an Integer, and more give a List.
      parentsArray[ j ] = toIndexValue( children, commitMap );

      forEachEntry( intValue -> Check.assertTrue( !childFlags.get( intValue ) ), j, parentsArray );
    }

    // Child slots all start null and are filled later through addChild.
    final Object[] childrenArray = new Object[ size ];
    return new CommitTopology( commitsArray, parentsArray, childrenArray );
  }

  private CommitTopology( GraphNode[] commits, Object[] parents, Object[] children )
  {
    this.commits = commits;
    this.parents = parents;
    this.children = children;
  }

  public int size()
  {
    return commits.length;
  }

  public GraphNode getCommit( int i )
  {
    return commits[ i ];
  }

  /**
   * Returns a count, not an index: 0 for a null slot, 1 for a single Integer, and otherwise the
   * list size.
   */
  public int getParentIndex( int i )
  {
    return countEntries( i, parents );
  }

  /**
   * Counts child entries the same way that getParentIndex counts parents.
   */
  public int getChildIndex( int i )
  {
    return countEntries( i, children );
  }

  public void forEachParent( int i, IntConsumer consumer )
  {
    forEachEntry( consumer, i, parents );
  }

  /**
   * Returns a new list each time, so callers can change it without touching the stored slot.
   */
  public List getParentList( int i )
  {
    final List parentList = new ArrayList<>();
    forEachEntry( parentList::add, i, parents );
    return parentList;
  }

  public List getChildList( int i )
  {
    final List childList = new ArrayList<>();
    forEachEntry( childList::add, i, children );
    return childList;
  }

  /**
   * Grows the slot from null to an Integer to a List; for example, adding 5 and then 9 to an empty
   * slot stores 5 and then [5, 9].
   */
  public void addChild( int i0, int i1 )
  {
    final Object value = children[ i0 ];
    final Object newValue;
    if( value == null )
    {
      newValue = i1;
    }
    else if( value instanceof Integer )
    {
      final List list = new ArrayList<>();
      list.add( (int)(Integer)value );
      list.add( i1 );
      newValue = list;
    }
    else
    {
      ( (List)value ).add( i1 );
      newValue = value;
    }
    children[ i0 ] = newValue;
  }

  /**
   * Reverses addChild while keeping the compact form. A single Integer must equal i1 and becomes
   * null. A list loses i1 and collapses to its last Integer when one entry is left, so removing 9
   * from [5, 9] stores 5. The assertions fail if i0 has no children or if i1 is not among them.
   */
  public void removeChild( int i0, int i1 )
  {
    final Object value = Check.assertNotNull( children[ i0 ] );
    final Object newValue;
    if( value instanceof Integer )
    {
      Check.assertTrue( (int)(Integer)value == i1 );
      newValue = null;
    }
    else
    {
      final List list = (List)value;
      // Integer.valueOf makes remove delete by value rather than by list position.
      Check.assertTrue( list.remove( Integer.valueOf( i1 ) ) );
      if( list.size() == 1 )
      {
        newValue = list.get( 0 );
      }
      else
      {
        newValue = list;
      }
    }
    children[ i0 ] = newValue;
  }

  /**
   * Resolves positions to their GraphNodes and skips positions where no node was placed.
   */
  public List toCommits( List intList )
  {
    final List commitList = new ArrayList();

    for( Integer i : (List<Integer>)intList )
    {
      final GraphNode commit = commits[ i ];
      if( commit != null )
      {
        commitList.add( commit );
      }
    }

    return commitList;
  }

  private static void forEachEntry( IntConsumer consumer, int i, Object[] array )
  {
    final Object value = array[ i ];
    if( value == null )
    {
      return;
    }
    else if( value instanceof Integer )
    {
      consumer.accept( (int)(Integer)value );
    }
    else
    {
      for( int i1 : (List<Integer>)value )
      {
        consumer.accept( i1 );
      }
    }
  }

  private static int countEntries( int i, Object[] array )
  {
    final Object value = array[ i ];
    if( value == null )
    {
      return 0;
    }
    return value instanceof Integer ? 1 : ( (List)value ).size();
  }

  @Nullable
  private static Object toIndexValue( List intList, CommitIndexMap commitMap )
  {
    if( intList.isEmpty() )
    {
      return null;
    }
    else if( intList.size() == 1 )
    {
      // With one entry, a bare mapped Integer is returned so the slot avoids a list.
      final int j = (int)intList.get( 0 );
      return commitMap.mapIndex( j );
    }
    else
    {
      return ( (List<Integer>)intList ).stream()
        .map( commitMap::mapIndex )
        .collect( Collectors.toList() );
    }
  }
}

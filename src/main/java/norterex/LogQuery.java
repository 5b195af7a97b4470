/*
 * Describes what a log shows: refs, authors, exclusions, sort, an optional revision filter, limit
 * and depth, plus an emphasis state. Every field except emphasis is final, and emphasis is set
 * only on the new copy made inside withEmphasis. equivalent decides sameness from a subset of the
 * fields, and withLimit and withEmphasis build new queries instead of changing this one.
 */
package norterex;

import java.util.Collections;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class LogQuery
{
  private final LogFilter ref;
  private final Set refs;
  private final Set authors;
  @NotNull
  private final Set excluded;
  private final SortOrder sortOrder;
  @NotNull
  private final LogSortMode sortMode;
  private final boolean showAll;
  @Nullable
  private final RevisionFilterSource filter;
  private final int limit;
  private final int depth;
  @NotNull
  private EmphasisState emphasis = EmphasisState.NONE;

  /**
   * Ignores excluded, depth and emphasis. It compares sort orders by id and filters by their
   * revision source, so two filter objects with equal sources count as the same.
   */
  public static boolean equivalent( @NotNull LogQuery q0, @NotNull LogQuery q1 )
  {
    return Objects.equals( q0.ref, q1.ref )
           && Objects.equals( q0.refs, q1.refs )
           && Objects.equals( q0.authors, q1.authors )
           && Objects.equals( q0.sortOrder.getId(), q1.sortOrder.getId() )
           && Objects.equals( RevisionFilterSource.sourceOf( q0.filter ), RevisionFilterSource.sourceOf( q1.filter ) )
           && q0.sortMode == q1.sortMode
           && q0.showAll == q1.showAll
           && q0.limit == q1.limit;
  }

  public static LogQuery withLimit( LogQuery query, int limit )
  {
    // The limit only grows: withLimit(q, 50) on a query whose limit is 100 keeps 100. Emphasis is
    // not carried over, so the copy starts at NONE.
    final int newLimit = Math.max( limit, query.limit );
    return new LogQuery( query.ref, query.refs, query.authors, query.excluded, query.sortOrder, query.sortMode, query.showAll, query.filter, newLimit, query.depth );
  }

  public LogQuery( @NotNull LogFilter ref, @NotNull Set refs, @NotNull Set authors, @NotNull Set excluded, @NotNull SortOrder sortOrder, @NotNull LogSortMode sortMode, boolean showAll, @Nullable RevisionFilterSource filter, int limit, int depth )
  {
    this.ref = ref;
    // The sets are wrapped, not copied, so later changes to the caller's sets still show through
    // these views.
    this.refs = Collections.unmodifiableSet( refs );
    this.authors = Collections.unmodifiableSet( authors );
    this.excluded = Collections.unmodifiableSet( excluded );
    this.sortOrder = sortOrder;
    this.sortMode = sortMode;
    this.showAll = showAll;
    this.filter = filter;
    this.limit = limit;
    this.depth = depth;
  }

  public LogFilter getRef()
  {
    return ref;
  }

  public Set getRefs()
  {
    return refs;
  }

  @NotNull
  public Set getAuthors()
  {
    return authors;
  }

  @NotNull
  public Set getExcluded()
  {
    return excluded;
  }

  @NotNull
  public SortOrder getSortOrder()
  {
    return sortOrder;
  }

  @NotNull
  public LogSortMode getSortMode()
  {
    return sortMode;
  }

  public boolean isShowAll()
  {
    return showAll;
  }

  @Nullable
  public RevisionFilterSource getFilter()
  {
    return filter;
  }

  public int getLimit()
  {
    return limit;
  }

  public int getDepth() {
    return depth;
  }

  /**
   * The same query emphasizing the given commits.
   */
  @NotNull
  public LogQuery withEmphasis( @NotNull EmphasisState emphasis )
  {
    // Copies every field and then sets emphasis on the copy only, leaving this query unchanged.
    final LogQuery query = new LogQuery( ref, refs, authors, excluded, sortOrder, sortMode, showAll, filter, limit, depth );
    query.emphasis = emphasis;
    return query;
  }

  @NotNull
  public EmphasisState getEmphasis()
  {
    return emphasis;
  }
}

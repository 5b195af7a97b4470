/*
 * Holds the refs a log filter includes and excludes, plus a flag for hidden refs, and leaves it to
 * subclasses to build a concrete LogFilter from a LogState.
 */
package norterex;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class AbstractLogFilter
{
  private final Set includedRefs;
  private final boolean includeHidden;
  private final Set excludedRefs;

  protected AbstractLogFilter( Set includedRefs, boolean includeHidden, Set excludedRefs )
  {
    // Both sets are copied before being wrapped, so later changes to the caller's sets never reach
    // this filter, and the getters hand out read-only views.
    this.includedRefs = Collections.unmodifiableSet( new HashSet( includedRefs ) );
    this.includeHidden = includeHidden;
    this.excludedRefs = Collections.unmodifiableSet( new HashSet( excludedRefs ) );
  }

  public final Set getIncludedRefs()
  {
    return includedRefs;
  }

  public boolean isIncludeHidden()
  {
    return includeHidden;
  }

  public final Set getExcludedRefs()
  {
    return excludedRefs;
  }

  public abstract LogFilter createFilter( LogState context );
}

/*
 * Looks up a LogLoader for a repository; the result may be null, so callers must handle that.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface CacheLookup
{
  @Nullable
  LogLoader lookupCache( @NotNull Repository3 repository );
}

/*
 * Exposes an optional LogLoader; callers must handle a null result.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface NodeCacheHolder
{
  @Nullable
  LogLoader getNodeCache();
}

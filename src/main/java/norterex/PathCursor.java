/*
 * Walks a path one segment at a time: nextSegment returns the first segment and removes it from
 * remaining, and returns null once remaining is empty.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PathCursor {

  @NotNull
  PathPrefix remaining;

  public PathCursor( @NotNull final PathPrefix path ) {
    this.remaining = path;
  }

  @Nullable
  public PathPrefix nextSegment() {
    if (remaining.isEmpty()) {
      return null;
    }
    else {
      PathPrefix segment =
        Check.notNull( remaining.firstSegment() );
      remaining = remaining.removePrefix( segment );
      return segment;
    }
  }
}

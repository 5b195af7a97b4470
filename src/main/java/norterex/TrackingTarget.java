package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A local branch and the ref it tracks.
 */
public interface TrackingTarget {
  @NotNull
  RefName getRef();

  @Nullable
  RefName getTarget();
}

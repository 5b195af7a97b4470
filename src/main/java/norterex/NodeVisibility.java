package norterex;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Which ancestors of the root commits the Log shows: all, or only those on the first-parent lines.
 */
public enum NodeVisibility {
  ALL,
  FIRST_PARENT;

  @NotNull
  public NodeVisibilityState visibleFor(@NotNull Set<CommitId> roots) {
    return new NodeVisibilityState(this, roots);
  }

  @NotNull
  List<CommitId> followed(@NotNull CommitId[] parentIds) {
    if (this == FIRST_PARENT && parentIds.length > 1) {
      return Collections.singletonList(parentIds[0]);
    }
    return Arrays.asList(parentIds);
  }
}

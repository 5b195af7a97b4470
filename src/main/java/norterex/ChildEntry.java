package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A child of a commit in a path's history, with the path the child has where it differs.
 */
public final class ChildEntry {
  @NotNull
  private final CommitId id;
  @Nullable
  private final String renamedPath;
  private final boolean merge;

  ChildEntry(@NotNull CommitId id, @Nullable String renamedPath, boolean merge) {
    this.id = id;
    this.renamedPath = renamedPath;
    this.merge = merge;
  }

  @NotNull
  public CommitId id() {
    return id;
  }

  @Nullable
  public String extra() {
    return renamedPath;
  }

  public boolean flag() {
    return merge;
  }
}

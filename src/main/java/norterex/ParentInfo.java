package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The parents of a commit, first parent first.
 */
public final class ParentInfo {
  @NotNull
  private final List<CommitId> parentIds;

  public ParentInfo(@NotNull List<CommitId> parentIds) {
    this.parentIds = List.copyOf(parentIds);
  }

  @NotNull
  public List<CommitId> getParentIds() {
    return parentIds;
  }
}

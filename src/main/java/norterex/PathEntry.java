package norterex;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A commit of a path's history: its row in the commit net, its parents and children within the history, the start
 * commits that reach it and the path it has there.
 */
public final class PathEntry {
  @NotNull
  private final CommitId id;
  @NotNull
  private final Set<CommitId> rootIds;
  private final int row;
  @NotNull
  private final CommitId[] parentIds;
  @NotNull
  private final CommitInfo commitInfo;
  @NotNull
  private final List<ChildEntry> childEntries;
  @NotNull
  final String path;

  PathEntry(@NotNull CommitId id, @NotNull Set<CommitId> rootIds, int row, @NotNull CommitId[] parentIds, @NotNull CommitInfo commitInfo,
            @NotNull List<ChildEntry> childEntries, @NotNull String path) {
    this.id = id;
    this.rootIds = rootIds;
    this.row = row;
    this.parentIds = parentIds;
    this.commitInfo = commitInfo;
    this.childEntries = childEntries;
    this.path = path;
  }

  @NotNull
  public CommitId getId() {
    return id;
  }

  @NotNull
  public Set<CommitId> getRootIds() {
    return rootIds;
  }

  public int getRow() {
    return row;
  }

  @NotNull
  public CommitId[] getParentIds() {
    return parentIds;
  }

  @NotNull
  public CommitInfo getCommitInfo() {
    return commitInfo;
  }

  @NotNull
  public List<ChildEntry> getChildEntries() {
    return childEntries;
  }
}

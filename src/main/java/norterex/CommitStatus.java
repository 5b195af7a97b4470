package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the index and the working tree differ from HEAD, with the files that do.
 */
public final class CommitStatus {
  @NotNull
  private final WorkingTreeStatus workingTreeStatus;

  public CommitStatus(@NotNull WorkingTreeStatus workingTreeStatus) {
    this.workingTreeStatus = workingTreeStatus;
  }

  @NotNull
  public WorkingTreeStatus getWorkingTreeStatus() {
    return workingTreeStatus;
  }

  public boolean isIndexChanged() {
    return workingTreeStatus.getStagedCount() > 0;
  }

  public boolean isWorkingTreeChanged() {
    return workingTreeStatus.getChangedCount() > 0 || workingTreeStatus.getError() != null;
  }
}

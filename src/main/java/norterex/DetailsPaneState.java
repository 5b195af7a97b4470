package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of the Log's details pane: its commit links select the commit in the Log, its ref links the ref.
 */
final class DetailsPaneState extends PaneState {
  private final LogDetailsController owner;

  DetailsPaneState(@NotNull LogDetailsController owner, @NotNull Executor executor, @NotNull ProgressMonitor monitor, @NotNull RootProvider repository, @Nullable DetailsExtension extension) {
    super(executor, monitor);
    this.owner = owner;
  }

  @Override
  public void setValue(@NotNull String anchor, Object value) {
    final String commitId = LogDetailsController.parseCommitLink(anchor);
    if (commitId != null) {
      owner.selectCommitBySha(commitId);
      return;
    }
    final RefName ref = owner.parseRef(anchor);
    if (ref != null) {
      owner.selectRef(ref);
      return;
    }
    super.setValue(anchor, value);
  }
}

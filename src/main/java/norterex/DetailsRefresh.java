package norterex;

import org.eclipse.swt.widgets.Control;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Works out the branches of the selected commit in the background, then writes its details into the pane;
 * it stops once the pane is gone or another commit is selected.
 */
final class DetailsRefresh implements Runnable {
  private final LogDetailsController owner;
  @Nullable
  private final GraphNode commit;
  private final Control control;

  DetailsRefresh(@NotNull LogDetailsController owner, @Nullable GraphNode commit, @NotNull Control control) {
    this.owner = owner;
    this.commit = commit;
    this.control = control;
  }

  @Override
  public void run() {
    if (commit != null) {
      owner.updateBranches(commit, this::isOutdated);
    }
    Environment.invokeLater(() -> {
      if (isOutdated()) {
        return;
      }
      if (commit == null) {
        owner.commitView.clear();
        return;
      }
      final CommitInfo record = commit.getDisplayNode().getRecord();
      owner.commitView.setDetails(null, null, out -> owner.writeCommitDetails(commit, out), out -> out.append(record != null ? record.getMessage() : ""));
    });
  }

  private boolean isOutdated() {
    return control.isDisposed() || owner.selectedCommit != commit;
  }
}

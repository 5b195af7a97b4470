package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows in the Log window what its Branches view is loading, while the window is open.
 */
final class LogViewUpdate implements ProgressDisplay {
  private final AbstractView owner;

  LogViewUpdate(@NotNull AbstractView owner, @NotNull GraphView listeners) {
    this.owner = owner;
  }

  @Override
  public void setText(@Nullable String text) {
    if (!owner.isDisposed()) {
      owner.getProgressMonitor().setText(text);
    }
  }
}

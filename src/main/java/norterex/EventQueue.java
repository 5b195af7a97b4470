package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Runs the results of a window's background tasks in the UI thread, as long as the window is not disposed.
 */
final class EventQueue implements Listener2 {
  private final Scheduler owner;
  private final ResultChannelImpl channel;

  EventQueue(@NotNull Scheduler owner, @NotNull ProgressMonitor monitor) {
    this.owner = owner;
    this.channel = new ResultChannelImpl(monitor);
  }

  @Override
  public void onResult(@NotNull TaskResult result) {
    channel.onResult(monitor -> {
      if (!owner.isDisposed()) {
        result.runInEdt(monitor);
      }
    });
  }

  @NotNull
  @Override
  public ProgressMonitor getMonitor() {
    return channel.getMonitor();
  }
}

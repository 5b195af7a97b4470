package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's job queue: its jobs run one after the other in the window's refresh runner, whose results run
 * in the UI thread.
 */
final class LogTaskScheduler implements ServiceFactory, TaskScheduler {
  private final RefreshRunner refresher;

  LogTaskScheduler(@NotNull RefreshRunner refresher) {
    this.refresher = refresher;
  }

  @Override
  public void schedule(@NotNull TaskBody task) {
    refresher.submitTask(task);
  }
}

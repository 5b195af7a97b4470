package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs updates in the background one at a time; an update scheduled while another runs replaces
 * any update still waiting, so only the latest one runs next.
 */
final class UpdateQueue {

  private final Executor executor;
  @Nullable
  private Runnable pending;
  private boolean running;

  UpdateQueue(@NotNull Executor executor) {
    this.executor = executor;
  }

  void schedule(@NotNull Runnable update) {
    synchronized (this) {
      pending = update;
      if (running) {
        return;
      }
      running = true;
    }
    executor.execute(this::runPending);
  }

  private void runPending() {
    while (true) {
      final Runnable update;
      synchronized (this) {
        update = pending;
        pending = null;
        if (update == null) {
          running = false;
          return;
        }
      }
      boolean completed = false;
      try {
        update.run();
        completed = true;
      } finally {
        if (!completed) {
          executor.execute(this::runPending);
        }
      }
    }
  }
}

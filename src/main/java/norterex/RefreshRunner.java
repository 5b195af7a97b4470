package norterex;

import java.io.Closeable;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jetbrains.annotations.NotNull;

/**
 * Runs a Log window's loading and refresh tasks one after the other in the background, with the window's
 * flags; their results run in the UI thread, after which the window's progress ends and the listeners are told.
 */
final class RefreshRunner implements Progress, FileWatcher {
  private final ClientFlags flags;
  private final ViewWrapper view;
  private final Listener2 results;
  private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
  private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
    final Thread thread = new Thread(runnable, "norterex-log-refresh");
    thread.setDaemon(true);
    return thread;
  });

  RefreshRunner(@NotNull ClientFlags flags, @NotNull ViewWrapper view, @NotNull Listener2 results) {
    this.flags = flags;
    this.view = view;
    this.results = results;
  }

  /**
   * Told in the UI thread each time a task has finished.
   */
  public void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public void run(@NotNull TaskBody task) {
    submitTask(task);
  }

  @Override
  public void submitTask(@NotNull TaskBody task) {
    if (executor.isShutdown()) {
      return;
    }
    executor.execute(() -> {
      TaskResult result = null;
      try {
        if (!flags.isCancelled()) {
          result = task.run(flags, ProtocolFlags.DEFAULT);
        }
      } catch (TaskException e) {
        LogLoader.LOG.warn("Log loading or refresh task failed: " + e.getMessage(), e);
      }
      final TaskResult done = result;
      results.onResult(monitor -> {
        if (done != null) {
          done.runInEdt(monitor);
        }
        view.dispose();
        for (Runnable listener : listeners) {
          listener.run();
        }
      });
    });
  }

  @NotNull
  @Override
  public Closeable watch(@NotNull Path root, @NotNull List<String> paths) throws IOException {
    return FileWatcher.onChange(root, paths, () -> results.onResult(monitor -> {
      for (Runnable listener : listeners) {
        listener.run();
      }
    }));
  }

  public void dispose() {
    executor.shutdownNow();
    listeners.clear();
  }
}

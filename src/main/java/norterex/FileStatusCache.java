package norterex;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The statuses of files written by the program itself, which views show before the next status
 * scan; listeners hear when statuses have changed.
 */
public final class FileStatusCache {
  private static final Map<Path, FileStatus> statuses = new ConcurrentHashMap<>();
  private static final List<Runnable> listeners = new CopyOnWriteArrayList<>();

  private FileStatusCache() {
  }

  public static void setStatus(@NotNull Path file, @NotNull FileStatus status) {
    statuses.put(file, status);
  }

  @Nullable
  public static FileStatus getStatus(@NotNull Path file) {
    return statuses.get(file);
  }

  public static void addListener(@NotNull Runnable listener) {
    listeners.add(listener);
  }

  public static void fireChanged() {
    for (Runnable listener : listeners) {
      listener.run();
    }
  }
}

/*
 * Keeps one storage per git directory for the whole application, creating it on the first request
 * and reusing it afterwards.
 */
package norterex;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out one Log storage per git directory.
 */
public final class LogStorageFactory {
  private static final LogStorageFactory INSTANCE = new LogStorageFactory();
  private static final String FOLDER = "norterex-log";

  private final Map<Path, LogStorage> storages = new HashMap<>();

  private LogStorageFactory() {
  }

  @NotNull
  public static LogStorageFactory getInstance() {
    return INSTANCE;
  }

  @NotNull
  public synchronized LogStorage openStorage(@NotNull Path gitDir) {
    // The key is the absolute, normalized path, so "repo/.git" and "./repo/.git" share one
    // storage, whose folder lies inside that git directory.
    return storages.computeIfAbsent(gitDir.toAbsolutePath().normalize(), dir -> new LogStorage(dir.resolve(FOLDER)));
  }
}

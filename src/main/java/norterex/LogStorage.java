package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The folder inside a repository's git directory where the Log keeps its cached data.
 */
public final class LogStorage {
  @NotNull
  private final Path directory;

  LogStorage(@NotNull Path directory) {
    this.directory = directory;
  }

  @NotNull
  public Path getDirectory() {
    return directory;
  }
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The state of one repository at one moment, as the views show it.
 */
public class RepositorySnapshot {
  @NotNull
  private final Path path;

  public RepositorySnapshot(@NotNull Path path) {
    this.path = path;
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the commits the Log shows from a repository of its own.
 */
public final class LogDataFactory {
  @NotNull
  private final GitRepository repository;

  private LogDataFactory(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  @NotNull
  public static LogDataFactory create(@NotNull GitRepository repository) {
    return new LogDataFactory(repository);
  }

  @NotNull
  public GitRepository getRepository() {
    return repository;
  }
}

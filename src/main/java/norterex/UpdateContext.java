package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository whose working tree an update of the Log reads.
 */
public final class UpdateContext {
  @NotNull
  private final RepoContext repository;

  public UpdateContext(@NotNull RepoContext repository) {
    this.repository = repository;
  }

  @NotNull
  public RepoContext getRepository() {
    return repository;
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository whose working tree an update of the Log reads.
 */
public final class UpdateContext {
  @NotNull
  private final RepoContext repository;

  /**
   * For a repository without a working tree to read, such as a bare one.
   */
  public static final UpdateContext NONE = new UpdateContext();

  private UpdateContext() {
    this.repository = null;
  }

  public UpdateContext(@NotNull RepoContext repository) {
    this.repository = repository;
  }

  @NotNull
  public RepoContext getRepository() {
    return repository;
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repositories a task reads, with the options it was given.
 */
public final class RepoOpenHandler {
  @NotNull
  private final OpenOptions options;

  public RepoOpenHandler(@NotNull OpenOptions options) {
    this.options = options;
  }

  @NotNull
  public GitConfig getGitConfig() {
    return options.toFlags();
  }
}

package norterex;

import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state a repository is in: safe, or in the middle of a merge, rebase, cherry-pick, revert or bisect.
 */
public final class RepositoryStateInfo {
  @NotNull
  private final RepositoryState state;

  private RepositoryStateInfo(@NotNull RepositoryState state) {
    this.state = state;
  }

  @Nullable
  public static RepositoryStateInfo of(@Nullable RepositoryState state) {
    return state != null ? new RepositoryStateInfo(state) : null;
  }

  @NotNull
  public RepositoryState getState() {
    return state;
  }

  @Override
  public String toString() {
    return state.getDescription();
  }
}

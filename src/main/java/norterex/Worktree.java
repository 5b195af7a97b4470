package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree of a repository joined to an SVN server, with the state it is in.
 */
public final class Worktree {
  @NotNull
  private final WorktreeState state;

  private Worktree(@NotNull WorktreeState state) {
    this.state = state;
  }

  @NotNull
  public static Worktree create(@NotNull WorktreeState state) {
    return new Worktree(state);
  }

  @NotNull
  public WorktreeState getState() {
    return state;
  }
}

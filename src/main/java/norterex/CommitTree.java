package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a repository as seen from one of its refs.
 */
public final class CommitTree {
  @NotNull
  private final GitRepository repository;

  CommitTree(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  /**
   * The commit with that id, or null if the repository does not hold it.
   */
  @Nullable
  public static CommitInfo find(@NotNull CommitTree tree, @NotNull CommitId id) {
    if (!tree.repository.hasCommit(id)) {
      return null;
    }
    try {
      return tree.repository.getCommitInfo(id);
    } catch (GitException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }
}

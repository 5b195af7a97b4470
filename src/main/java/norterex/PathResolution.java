package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The rebase in progress of a repository: the commit it goes onto and the branch it rebases.
 */
final class PathResolution {
  @NotNull
  private final CommitId onto;
  @Nullable
  private final String branch;

  private PathResolution(@NotNull CommitId onto, @Nullable String branch) {
    this.onto = onto;
    this.branch = branch;
  }

  /**
   * Null where no rebase is in progress or it can't be read.
   */
  @Nullable
  static PathResolution resolve(@NotNull GitRepository2 repository) {
    try {
      final ItemInfo rebase = GitRepository.readHead(repository.getRepository());
      final CommitId onto = rebase != null && rebase.getOnto() != null ? CacheIds.asCommitId(ObjectId.fromString(rebase.getOnto())) : null;
      return onto != null ? new PathResolution(onto, rebase.getHeadName()) : null;
    }
    catch (GitException | IllegalArgumentException e) {
      return null;
    }
  }

  /**
   * The commit the Log starts from while HEAD names none.
   */
  @NotNull
  RevisionSpec getPath() {
    return RevisionSpec.ofCommit(onto);
  }

  @NotNull
  CommitId getOnto() {
    return onto;
  }

  @Nullable
  String getBranch() {
    return branch;
  }
}

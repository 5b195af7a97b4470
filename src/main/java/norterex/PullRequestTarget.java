package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull request a comment belongs to.
 */
public final class PullRequestTarget {
  @NotNull
  private final PullRequestRef repository;
  private final long pullRequestId;
  @Nullable
  private final String url;
  @Nullable
  private final BranchRef sourceBranch;
  @Nullable
  private final CommitId headCommit;
  private final boolean conflicting;

  public PullRequestTarget(@NotNull PullRequestRef repository, long pullRequestId) {
    this(repository, pullRequestId, null, null, null, false);
  }

  /**
   * @param sourceBranch the pull request's opening comment, made on the head of its source branch
   * @param headCommit   the head commit of the pull request on the hosting service
   * @param conflicting  whether the pull request cannot be merged because of conflicts
   */
  public PullRequestTarget(@NotNull PullRequestRef repository, long pullRequestId, @Nullable String url, @Nullable BranchRef sourceBranch,
                           @Nullable CommitId headCommit, boolean conflicting) {
    this.repository = repository;
    this.pullRequestId = pullRequestId;
    this.url = url;
    this.sourceBranch = sourceBranch;
    this.headCommit = headCommit;
    this.conflicting = conflicting;
  }

  @NotNull
  public PullRequestRef getRepository() {
    return repository;
  }

  public long getPullRequestId() {
    return pullRequestId;
  }

  /**
   * The pull request's web page below its repository's web path.
   */
  @NotNull
  public String getRelativePath() {
    return "pullrequest/" + pullRequestId;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PullRequestTarget)) {
      return false;
    }
    final PullRequestTarget other = (PullRequestTarget) obj;
    return repository.equals(other.repository) && pullRequestId == other.pullRequestId;
  }

  @Override
  public int hashCode() {
    return repository.hashCode() * 31 + Long.hashCode(pullRequestId);
  }

  @NotNull
  public PullRequestKey getKey() {
    return new PullRequestKey(repository, (int) pullRequestId);
  }

  /**
   * The web page of the pull request, null when the service gave none.
   */
  @Nullable
  public String getUrl() {
    return url;
  }

  /**
   * The folder of the pull request's web page, the root where its address is not known.
   */
  @NotNull
  public UrlFactory getParent() {
    final String path = getPagePath();
    final int slash = path.lastIndexOf('/');
    return slash < 0 ? UrlFactory.ROOT : UrlFactory.of(path.substring(0, slash));
  }

  /**
   * The last part of the address of the pull request's web page, its number where the address is not known.
   */
  @NotNull
  public String getName() {
    final String path = getPagePath();
    return path.isEmpty() ? String.valueOf(pullRequestId) : path.substring(path.lastIndexOf('/') + 1);
  }

  @NotNull
  private String getPagePath() {
    final String path = url != null ? GitUrl.parse(url).getPath(true) : null;
    return path != null ? path.replaceAll("^/+|/+$", "") : "";
  }

  /**
   * The opening comment given when the target was made; a target made without one has none to give.
   */
  @NotNull
  public BranchRef getSourceBranch() {
    return Check.notNull(sourceBranch);
  }

  @Nullable
  public CommitId getHeadCommit() {
    return headCommit;
  }

  public boolean isConflicting() {
    return conflicting;
  }
}

package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * The pull request a comment belongs to.
 */
public final class PullRequestTarget {
  @NotNull
  private final PullRequestRef repository;
  private final long pullRequestId;

  public PullRequestTarget(@NotNull PullRequestRef repository, long pullRequestId) {
    this.repository = repository;
    this.pullRequestId = pullRequestId;
  }

  @NotNull
  public PullRequestRef getRepository() {
    return repository;
  }

  public long getPullRequestId() {
    return pullRequestId;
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
}

/*
 * Wraps a commit id as a resolvable revision. getCommitId and getCommit return that id and getName
 * its hash, without any lookup in a repository.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision given by its commit id.
 */
public class CommitIdSpec implements Resolvable {
  @NotNull
  private final CommitId commitId;

  public CommitIdSpec(@NotNull CommitId commitId) {
    this.commitId = commitId;
  }

  @NotNull
  public CommitId getCommitId() {
    return commitId;
  }

  @NotNull
  @Override
  public CommitId getCommit() {
    return commitId;
  }

  @NotNull
  @Override
  public String getName() {
    return commitId.getHash();
  }
}

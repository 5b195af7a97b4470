package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One commit selected in a Log window.
 */
final class SingleSelection implements SelectionSide {
  private final CommitId commitId;

  SingleSelection(@NotNull CommitId commitId) {
    this.commitId = commitId;
  }

  @Override
  @NotNull
  public CommitId getCommitId() {
    return commitId;
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The head commit and head branch of a repository while a sequencer operation runs.
 */
public final class RefList2 implements SequencerState {
  @NotNull
  private final CommitId commitId;
  @NotNull
  private final RefName ref;

  public RefList2(@NotNull CommitId commitId, @NotNull RefName ref) {
    this.commitId = commitId;
    this.ref = ref;
  }

  @NotNull
  @Override
  public RefName getRef() {
    return ref;
  }

  @Override
  public String toString() {
    return ref.getFullName() + " at " + commitId;
  }
}

package norterex;

import java.util.ArrayList;
import java.util.List;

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

  /**
   * The refs as a list that can be searched.
   */
  @NotNull
  public static List<RefName> of(@NotNull List<RefName> refs) {
    return new ArrayList<>(refs);
  }

  @NotNull
  public CommitId getCommitId() {
    return commitId;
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

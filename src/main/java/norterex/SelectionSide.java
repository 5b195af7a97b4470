package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One side of what is selected in a Log window: nothing, or one commit.
 */
interface SelectionSide {
  SelectionSide EMPTY = () -> null;

  @Nullable
  CommitId getCommitId();

  @NotNull
  static SelectionSide of(@NotNull CommitId commitId) {
    return new SingleSelection(commitId);
  }
}

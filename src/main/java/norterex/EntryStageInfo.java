package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One stage of a path in the index: its blob (or commit, for a submodule) and its type.
 */
public interface EntryStageInfo {
  @NotNull
  CommitId getId();

  @NotNull
  EntryType getType();
}

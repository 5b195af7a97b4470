package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A revision given by a ref name or a commit id.
 */
public interface RevisionSpec {
  /**
   * The file versions staged in the index; its name is empty, as in git's ":path".
   */
  RevisionSpec INDEX = () -> "";
  RevisionSpec HEAD = RefName.HEAD;

  @NotNull
  String getName();

  /**
   * The commit this revision names by its id, or null for a ref name.
   */
  @Nullable
  default CommitId getCommit() {
    return null;
  }

  @NotNull
  static RevisionSpec ofCommit(@NotNull CommitId commit) {
    return new CommitIdSpec(commit);
  }
}

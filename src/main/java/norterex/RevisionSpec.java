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
  RevisionSpec WORKING = INDEX;
  /**
   * Not RefName.HEAD: where RefName is initialized first, that field is still unset while this one is.
   */
  RevisionSpec HEAD = RefName.of("HEAD");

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

  @NotNull
  static RevisionSpec forCommit(@NotNull CommitId commit) {
    return ofCommit(commit);
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

public final class PickedCommit {
  public final CommitId commit;
  public final CommitInfo commitInfo;
  //true if the command was pick. otherwise, it is fixup.
  public final boolean edit;

  PickedCommit(@NotNull final CommitId commit, @NotNull final CommitInfo commitInfo, final boolean edit) {
    super();
    this.commit = commit;
    this.commitInfo = commitInfo;
    this.edit = edit;
  }
}

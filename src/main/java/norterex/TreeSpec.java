package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The tree of a commit, given by the commit's id or a ref name; NONE stands for no tree.
 */
public final class TreeSpec {
  public static final TreeSpec NONE = new TreeSpec(null, null);

  @Nullable
  private final CommitId commitId;
  @Nullable
  private final RefName refName;

  public TreeSpec(@Nullable CommitId commitId, @Nullable RefName refName) {
    this.commitId = commitId;
    this.refName = refName;
  }

  @Nullable
  public CommitId getCommitId() {
    return commitId;
  }

  @Nullable
  public RefName getRefName() {
    return refName;
  }

  @Override
  public String toString() {
    return commitId != null ? commitId.getHash() : refName != null ? refName.getFullName() : "<none>";
  }
}

/*
 * Pairs a ref name with the commit it points to as an immutable value. Both parts are non-null and
 * are read only through the getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref together with the commit it points to.
 */
public final class RefCommit {
  @NotNull
  private final CommitId commit;
  @NotNull
  private final RefName refName;

  public RefCommit(@NotNull CommitId commit, @NotNull RefName refName) {
    this.commit = commit;
    this.refName = refName;
  }

  @NotNull
  public CommitId getCommit() {
    return commit;
  }

  @NotNull
  public RefName getRefName() {
    return refName;
  }
}

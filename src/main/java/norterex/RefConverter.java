package norterex;

import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Converts between the refs of a ref set (branches by their full names) and ref names.
 */
public final class RefConverter {
  private RefConverter() {
  }

  @NotNull
  public static RefName fromBranch(@NotNull Branch branch) throws GitException {
    if (!Repository.isValidRefName(branch.getName()) && !RefName.isInternal(RefName.of(branch.getName()))) {
      throw new GitException("Invalid ref name '" + branch.getName() + "'.");
    }
    return RefName.of(branch.getName());
  }

  /**
   * Like {@link #fromBranch}, but only refs under "refs/" are accepted.
   */
  @NotNull
  public static RefName fromBranchStrict(@NotNull Branch branch) throws GitException {
    final RefName ref = fromBranch(branch);
    if (!ref.isFullRef()) {
      throw new GitException("'" + branch.getName() + "' is no full ref name.");
    }
    return ref;
  }

  @Nullable
  public static Branch toBranch(@NotNull RefName ref) {
    return ref.isFullRef() ? new Branch(ref.getFullName()) : null;
  }

  @NotNull
  public static Branch toBranchStrict(@NotNull RefName ref) throws GitException {
    final Branch branch = toBranch(ref);
    if (branch == null) {
      throw new GitException("'" + ref.getName() + "' is no full ref name.");
    }
    return branch;
  }
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branch a commit of the Log is shown on.
 */
public final class BranchInfo {
  @NotNull
  private final RefName branch;

  public BranchInfo(@NotNull RefName branch) {
    this.branch = branch;
  }

}

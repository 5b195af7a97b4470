/*
 * Matches a file's index, worktree and flag states against three configured sets. Callers read
 * isInverted themselves, because matches never applies inversion.
 */
package norterex;

import java.util.Collections;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public final class IndexFilter implements StatusMatcher {
  private final Set indexKinds;
  private final Set worktreeKinds;
  private final Set flagKinds;
  private final boolean requireAll;
  private final boolean inverted;

  public IndexFilter(@Nullable Set indexKinds, @Nullable Set worktreeKinds, @Nullable Set flagKinds, boolean inverted, boolean requireAll) {
    this.inverted = inverted;
    // Null sets become empty sets, so matches can call contains without null checks. A null set
    // therefore matches nothing.
    this.indexKinds = indexKinds != null ? indexKinds : Collections.emptySet();
    this.worktreeKinds = worktreeKinds != null ? worktreeKinds : Collections.emptySet();
    this.flagKinds = flagKinds != null ? flagKinds : Collections.emptySet();
    this.requireAll = requireAll;
  }

  /**
   * A null state never counts as a hit, even if the set is non-empty.
   */
  @Override
  public boolean matches(@Nullable IndexState indexKind, @Nullable WorktreeState worktreeKind, @Nullable FlagState flagKind) {
    boolean index = indexKind != null && this.indexKinds.contains(indexKind);
    boolean worktree = worktreeKind != null && this.worktreeKinds.contains(worktreeKind);
    boolean flag = flagKind != null && this.flagKinds.contains(flagKind);
    // With requireAll, all three states must be hits. For example, a null flag state makes the
    // result false. Otherwise one hit is enough.
    return this.requireAll ? index && worktree && flag : index || worktree || flag;
  }

  @Override
  public boolean isInverted() {
    return this.inverted;
  }
}

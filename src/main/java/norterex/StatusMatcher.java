/*
 * Contract for a status test over index, worktree and flag states, any of which may be null.
 * isInverted tells callers whether to negate the match result.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface StatusMatcher {
  boolean matches(@Nullable IndexState indexState, @Nullable WorktreeState worktreeState, @Nullable FlagState flagState);

  boolean isInverted();
}

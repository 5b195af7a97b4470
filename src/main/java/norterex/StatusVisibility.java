/*
 * Decides whether a tree entry is visible from its index, worktree and flag states, the display
 * options and whether a filter is active. It returns visible, or an invisible status tagged
 * unchanged, ignored or modified. computeStatus gathers the states from the entry, and statusFor
 * applies the option checks in a fixed order, so earlier checks take precedence over later ones.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StatusVisibility extends VisibilityProvider<TreeEntry> {
  private final VisibilityOptions options;
  private final StatusFilter filter;

  /**
   * CHANGED is always allowed. Otherwise, when not refreshing and unchanged files are hidden,
   * every other category is rejected before its own option is checked. While refreshing, the
   * category's own option decides, and unlisted categories pass.
   */
  public static boolean isAllowed(@NotNull FileCategory category, @NotNull VisibilityOptions options, boolean refreshing) {
    if (category == FileCategory.CHANGED) {
      return true;
    } else if (!refreshing && !options.showUnchanged()) {
      return false;
    } else if (category == FileCategory.UNVERSIONED) {
      return options.showUnversioned();
    } else if (category == FileCategory.IGNORED) {
      return options.showIgnored();
    } else if (category == FileCategory.SKIPPED) {
      return options.showSkipped();
    } else {
      return true;
    }
  }

  public StatusVisibility(VisibilityOptions options, StatusFilter filter) {
    this.options = options;
    this.filter = filter;
  }

  @NotNull
  @Override
  protected VisibilityStatus computeStatus(@NotNull TreeEntry entry, @Nullable Object extras) {
    // A pending action counts only if it reports itself as remaining; a null action counts as
    // none.
    boolean remainingAction = false;
    PendingAction action = entry.getPendingAction();
    if (action != null && action.isRemaining()) {
      remainingAction = true;
    }

    return this.statusFor(entry.getIndexState(), entry.getWorktreeState(), entry.getFlagState(), remainingAction);
  }

  @NotNull
  VisibilityStatus statusFor(@Nullable IndexState indexKind, @Nullable WorktreeState worktreeKind, @Nullable FlagState flagKind, boolean remainingAction) {
    // This block applies when there is no index change and unchanged files are hidden. A worktree
    // state that WorktreeState.isChanged accepts, outside SPECIAL_STATES, yields
    // invisible_unchanged. So does a changed flag state other than IGNORED.
    if ((indexKind == null || indexKind == IndexState.UNCHANGED) && !this.options.showUnchanged()) {
      if (WorktreeState.isChanged(worktreeKind) && !WorktreeState.SPECIAL_STATES.contains(worktreeKind)) {
        return VisibilityStatus.invisible_unchanged;
      }

      if (FlagState.isChanged(flagKind, false) && flagKind != FlagState.IGNORED) {
        return VisibilityStatus.invisible_unchanged;
      }
    }

    // Special worktree states on an index-unchanged entry are hidden only when special states and
    // unchanged files are both hidden. A null index does not match this check.
    if (!this.options.showSpecialStates() && !this.options.showUnchanged() && indexKind == IndexState.UNCHANGED && WorktreeState.SPECIAL_STATES.contains(worktreeKind)) {
      return VisibilityStatus.invisible_unchanged;
    } else if (this.options.showUnversioned() || (indexKind != null || worktreeKind != WorktreeState.UNVERSIONED) && flagKind != FlagState.UNVERSIONED) {
      if (!this.options.showIgnored()) {
        if (worktreeKind == WorktreeState.IGNORED) {
          return VisibilityStatus.invisible_ignored;
        }

        // An IGNORED flag hides the entry only when there is no index change. An ignored file with
        // a staged change stays visible.
        if (flagKind == FlagState.IGNORED && (indexKind == null || indexKind == IndexState.UNCHANGED)) {
          return VisibilityStatus.invisible_ignored;
        }
      }

      // A remaining pending action hides the entry before the skipped checks run.
      if (!this.options.showPending() && remainingAction) {
        return VisibilityStatus.invisible_unchanged;
      } else if (!this.options.showSkipped()) {
        if (worktreeKind == WorktreeState.SKIPPED) {
          return VisibilityStatus.invisible_unchanged;
        } else if (flagKind == FlagState.SKIPPED) {
          return VisibilityStatus.invisible_unchanged;
        } else {
          return VisibilityStatus.visible;
        }
      } else {
        return VisibilityStatus.visible;
      }
    } else {
      // An unversioned entry with unversioned files hidden ends up here. If a filter is active or
      // the flag is UNVERSIONED, it is invisible_modified; otherwise it is invisible_unchanged.
      // For example, a null index, an UNVERSIONED worktree, a null flag and no filter give
      // invisible_unchanged.
      return !this.filter.isFiltering() && flagKind != FlagState.UNVERSIONED ? VisibilityStatus.invisible_unchanged : VisibilityStatus.invisible_modified;
    }
  }
}

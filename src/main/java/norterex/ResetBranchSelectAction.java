package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Offers resetting the current branch of a window's repository to the selected commit.
 */
final class ResetBranchSelectAction extends BaseSelectAction {
    ResetBranchSelectAction(@NotNull ServiceContext context, @NotNull Repo repo) {
        super(new ContextActionCommand(new ResetAction(context), context), repo);
    }
}

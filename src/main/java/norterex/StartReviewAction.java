package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Starts reviewing the repository's changes, by the window's own action.
 */
final class StartReviewAction extends ForwardingCommand {
    StartReviewAction(@NotNull RepositoryServices services, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
        super(applyContext, Actions.REVIEW);
    }
}

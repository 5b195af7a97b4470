package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Finishes the review of the repository's changes, by the window's own action.
 */
final class ReviewFinishAction extends ForwardingCommand {
	ReviewFinishAction(@NotNull ReadWriteLockSource lockSource, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.FINISH_REVIEW);
	}
}

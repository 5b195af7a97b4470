package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Comments on the selected lines of the review, by the window's own action.
 */
final class ReviewCommentCommand extends ForwardingCommand {
	ReviewCommentCommand(@NotNull ReadWriteLockSource lockSource, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext,
	                     @NotNull RepositoryServices services) {
		super(applyContext, Commands.REVIEW_COMMENT);
	}
}

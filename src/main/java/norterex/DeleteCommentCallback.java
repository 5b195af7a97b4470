/*
 * A Runnable that submits a review change titled Delete Comment. For the given user, the change
 * holds a one-element list: the comment's entry marked as deleted by that user.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the comment deleted once the editor confirmed it.
 */
public final class DeleteCommentCallback implements Runnable {
	private final PullRequestReviewService service;
	private final Repository3 repo;
	private final ProgressMonitor monitor;
	private final CommentEntry comment;

	public DeleteCommentCallback(@NotNull PullRequestReviewService service, @NotNull CommentEditor editor, @NotNull Repository3 repo, @NotNull ProgressMonitor monitor, @NotNull CommentEntry comment) {
		this.service = service;
		this.repo = repo;
		this.monitor = monitor;
		this.comment = comment;
	}

	@Override
	public void run() {
		// A new ReviewChange is built on each run. The user is supplied to the lambda when the
		// change builds its list, not here.
		new ReviewChange(service.taskRunner, repo, monitor, user -> Collections.singletonList(comment.getEntry().asDeleted(user))).submit("Delete Comment");
	}
}

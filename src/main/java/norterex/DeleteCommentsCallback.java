/*
 * Builds one deleting review change for the given rows at construction. Each call to run then runs
 * that same change.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the selected comments deleted.
 */
public final class DeleteCommentsCallback implements Runnable {
	private final ReviewChange change;

	public DeleteCommentsCallback(@NotNull PullRequestReviewService service, @NotNull Repository3 repo, @NotNull ProgressMonitor monitor, @NotNull List<ReviewCommentItem> rows) {
		this.change = ReviewChange.deleting(service.taskRunner, repo, monitor, rows);
	}

	@Override
	public void run() {
		change.run();
	}
}

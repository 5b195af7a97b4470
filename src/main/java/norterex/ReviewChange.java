/*
 * A runnable that, once submitted as a background task, applies the given function to the current
 * git user and stores each resulting entry in the repository's review set. deleting builds such a
 * change that turns every given comment into a deleted copy by that user. After all entries are
 * stored, the repository manager is told the repository changed. A missing review set or a
 * GitException shows a message on the monitor and skips that notice.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

/**
 * Writes the entries the current user adds or changes to the repository's reviews, then has the views load them again.
 */
final class ReviewChange implements Runnable {
	private final ServiceContext taskRunner;
	private final Repository3 repo;
	private final ProgressMonitor monitor;
	private final Function<Author, List<ReviewEntry>> change;

	ReviewChange(@NotNull ServiceContext taskRunner, @NotNull Repository3 repo, @NotNull ProgressMonitor monitor, @NotNull Function<Author, List<ReviewEntry>> change) {
		this.taskRunner = taskRunner;
		this.repo = repo;
		this.monitor = monitor;
		this.change = change;
	}

	/**
	 * Marks the comments deleted.
	 */
	@NotNull
	static ReviewChange deleting(@NotNull ServiceContext taskRunner, @NotNull Repository3 repo, @NotNull ProgressMonitor monitor, @NotNull List<? extends ReviewCommentItem> comments) {
		// The function runs only when the task runs, so the user is the one current at that time.
		return new ReviewChange(taskRunner, repo, monitor, user -> {
			final List<ReviewEntry> deleted = new ArrayList<>();
			for (ReviewCommentItem comment : comments) {
				deleted.add(comment.getEntry().getEntry().asDeleted(user));
			}
			return deleted;
		});
	}

	/**
	 * Runs the change as a background task.
	 */
	void submit(@NotNull String title) {
		// The task is this runnable itself, shown under the given title.
		taskRunner.getTaskRunner().run(this, new OperationName(title));
	}

	@Override
	public void run() {
		final CommitRequest git = new GitCommitRequest(repo.getRootPath());
		final ReviewSet set = ReviewUtil.getReviewSet(git);
		// Without a review set, nothing is stored and no change is announced.
		if (set == null) {
			monitor.show("Not a git repository: " + repo.getRootPath());
			return;
		}
		try {
			// A GitException from reading the user or from any store ends the loop, and entries
			// stored before it stay stored.
			for (ReviewEntry entry : change.apply(git.getCurrentUser())) {
				ReviewUtil.store(set, entry);
			}
		}
		catch (GitException e) {
			monitor.show(e.getMessage());
			return;
		}
		// Reached only when every entry was stored.
		taskRunner.getRepositoryManager().notifyChanged(new RepoRef(repo.getRootPath()), ChangeKind.CHANGED, true);
	}
}

/*
 * Schedules work on the task runner that, when reviews are licensed, loads all stored review
 * entries. Each entry that matches EntryFilter, is not already outdated, and has the ref's branch
 * name as its source branch is stored again as an outdated copy.
 */
package norterex;

import java.util.Collections;

import org.jetbrains.annotations.NotNull;

/**
 * Marks the pull requests whose source branch is gone as outdated.
 */
public final class ReviewMarker {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.review");

	private ReviewMarker() {
	}

	public static void mark(@NotNull Repository3 repository, @NotNull RefName ref, @NotNull ServiceContext taskRunner, @NotNull HostContext context) {
		// mark returns at once; the check and the writes run later as a task.
		taskRunner.getTaskRunner().run(() -> {
			if (!context.getLicense().isReviewLicensed()) {
				return;
			}
			final CommitRequest git = new GitCommitRequest(repository.getRootPath());
			final ReviewSet set = ReviewUtil.getReviewSet(git);
			// A repository without a git directory has no reviews, so nothing is marked.
			if (set == null) {
				return;
			}
			try {
				for (ReviewEntry entry : ReviewUtil.loadEntries(null, null, null, Collections.emptySet(), null, git)) {
					if (EntryFilter.match(entry) != null && !entry.getState().equals("outdated") && entry.getSourceBranch().equals(ref.getBranchName())) {
						// Overwrites the entry's file with the same id.
						ReviewUtil.store(set, entry.asOutdated());
					}
				}
			}
			catch (GitException e) {
				// A failed read or write ends the loop there, and entries already stored stay
				// marked.
				LOG.warn("Cannot mark the pull requests of " + ref.getName() + " outdated", e);
			}
		}, new OperationName("Mark Pull Requests Outdated"));
	}
}

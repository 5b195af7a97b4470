/*
 * Offers and runs Modify or Split Commit for one selected commit. isApplicable requires a single
 * regular commit on the main line whose repository can be rebased, and execute hands an EditTask
 * to the task runner. The task rebases so that it stops at the commit, then mixed-resets to the
 * parent and reports a repository change.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Modify or Split Commit: starts an interactive rebase that stops at the selected commit and moves HEAD to its
 * parent, leaving the commit's changes in the working tree to be committed in parts before the rebase goes on.
 */
final class SplitCommitOperation {
	private final ServiceContext services;
	private final Logger logger;

	SplitCommitOperation(@NotNull ServiceContext services, @NotNull String logName) {
		this.services = services;
		this.logger = LoggerFactory.getLogger(logName);
	}

	public boolean isApplicable(@NotNull CommitSelection selection) {
		final CommitEntry single = selection.getSingleCommit();
		return single != null && single.isRegularCommit() && single.isOnMainLine() && RebaseSupport.canRebase(single.getRoot());
	}

	public void execute(@NotNull CommitSelection selection) {
		// execute expects a selection for which isApplicable held.
		final CommitEntry single = Check.notNull(selection.getSingleCommit());
		logger.info("Modify or split " + single.getCommitId().getHash());
		services.getTaskRunner().execute(new EditTask(single.getRoot(), single.getCommitId()), new TaskName(RebaseTexts.modifyOrSplitCommitTitle()));
	}

	private static final class EditTask extends RepositoryTask {
		private final CommitId commit;

		EditTask(@NotNull RepoState repository, @NotNull CommitId commit) {
			super(repository);
			this.commit = commit;
		}

		@Nullable
		@Override
		protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
			final RepoCommandExecutor executor = context.getExecutor();
			// The rebase stops when the client flags report a cancel.
			final ProgressMonitor monitor = new ProgressMonitor() {
				@Override
				public boolean isCancelled() {
					return clientFlags.isCancelled();
				}
			};
			try {
				executor.rebaseToEdit(commit, new RebaseProgressParser(progress.getReporter(), clientFlags), monitor);
				// This runs only if the rebase returned normally. The mixed reset to HEAD^ keeps
				// the commit's changes in the working tree but takes them out of the index.
				executor.resetMixed("HEAD^");
			} finally {
				// This is in finally so views refresh even when the rebase or the reset fails,
				// since either may already have changed the repository.
				notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
			}
			return null;
		}
	}
}

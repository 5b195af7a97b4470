/*
 * canRebaseSelection allows a rebase only for a writable repository with no operation in progress
 * and exactly one selected commit. rebase asserts that single commit before queuing a
 * RebaseOntoTask. The task runs the executor's rebase onto that commit, reports through a
 * RebaseProgressParser, and notifies a repository change afterwards even when the rebase throws.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Rebases the current branch onto the selected commit.
 */
public final class RebaseSupport {
	private RebaseSupport() {
	}

	public static boolean canRebase(@Nullable RepoState state) {
		return state != null && !state.isReadOnly() && !state.isOperationInProgress();
	}

	public static boolean canRebaseSelection(@Nullable RepoState state, @Nullable CommitSet selection) {
		return canRebase(state) && selection != null && selection.getCommits().size() == 1;
	}

	public static void rebase(@NotNull Repository3 repository, @NotNull CommitSet selection, @NotNull GitContext gitContext, @NotNull ServiceContext services, @NotNull TaskName taskName) {
		// A selection of zero commits, or of several, fails this check before any task is queued.
		Check.isTrue(selection.getCommits().size() == 1);
		services.getTaskRunner().execute(new RebaseOntoTask(repository, selection.getCommits().get(0), gitContext), taskName);
	}

	static final class RebaseOntoTask extends RepositoryTask {
		private final CommitId onto;
		private final GitContext gitContext;

		RebaseOntoTask(@NotNull Repository3 repository, @NotNull CommitId onto, @NotNull GitContext gitContext) {
			super(repository);
			this.onto = onto;
			this.gitContext = gitContext;
		}

		@Nullable
		@Override
		protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
			logger.info("Rebase " + ref + " onto " + onto.getHash());
			final ProgressMonitor monitor = new ProgressMonitor() {
				@Override
				public boolean isCancelled() {
					// Cancellation from either the task's client flags or the caller's git context
					// stops the rebase.
					return clientFlags.isCancelled() || gitContext.getFlags().isCancelled();
				}
			};
			try {
				context.getExecutor().rebase(onto, new RebaseProgressParser(progress.getReporter(), gitContext.getFlags()), monitor);
			} finally {
				notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
			}
			return null;
		}
	}
}

/*
 * execute wraps executeRebase and notifies a repository change afterwards, whether the step
 * succeeded or threw. executeRebase checks for a rebase before calling continueRebase and again
 * after it, so a step that ends the rebase, or one run without a rebase, never triggers
 * executor.continueRebase. The continuation reports through a RebaseProgressParser and checks the
 * client flags for cancellation.
 */
package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A rebase task: continueRebase does the task's step. Where a rebase was in progress before the step, is still in
 * progress after it and the step returned true, the rebase then continues.
 */
public abstract class RebaseContinueBase extends RepositoryTask {
	protected static final Logger LOG = LoggerFactory.getLogger("norterex.rebase");

	@Nullable
	protected final CommitFilter services;

	protected RebaseContinueBase(@NotNull Repository3 repository, @Nullable CommitFilter services) {
		super(repository);
		this.services = services;
	}

	protected abstract boolean continueRebase(RepoRef ref, RepoContext env, ExecutionContext context, ClientFlags flags) throws GitException;

	@Nullable
	@Override
	protected final TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		try {
			return executeRebase(ref, context, new ExecutionContext(progress.getReporter(), context.getExecutor()), context.getSettings(), clientFlags, protocolFlags);
		} finally {
			// Placed in the finally block, so the change is announced even when the step throws.
			notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
		}
	}

	@Nullable
	protected TaskResult executeRebase(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull ExecutionContext flags, @NotNull AppSettings settings, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final RepoCommandExecutor executor = context.getExecutor();
		// Read before the step, because the step itself may change whether a rebase is in
		// progress.
		final boolean wasInProgress = isRebaseInProgress(executor);
		if (continueRebase(ref, context, flags, clientFlags) && wasInProgress && isRebaseInProgress(executor)) {
			final ProgressMonitor monitor = new ProgressMonitor() {
				@Override
				public boolean isCancelled() {
					return clientFlags.isCancelled();
				}
			};
			executor.continueRebase(new RebaseProgressParser(flags.getReporter(), clientFlags), monitor);
		}
		// Returns null in every case; failures surface only as GitException.
		return null;
	}

	/**
	 * For the tasks that go on with a rebase: fails where none is in progress.
	 */
	protected static void requireRebaseInProgress(@NotNull RepoRef ref, @NotNull RepoContext context) throws GitException {
		if (!isRebaseInProgress(context.getExecutor())) {
			throw new GitException("No rebase is in progress in " + ref + ".");
		}
	}

	private static boolean isRebaseInProgress(@NotNull RepoCommandExecutor executor) throws GitException {
		final Path gitDir = executor.getGitDirectory();
		// A rebase counts as in progress when either a rebase-merge or a rebase-apply directory
		// exists inside the git directory.
		return Files.isDirectory(gitDir.resolve("rebase-merge")) || Files.isDirectory(gitDir.resolve("rebase-apply"));
	}
}

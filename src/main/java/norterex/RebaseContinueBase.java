package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Goes on with the rebase in progress: continueRebase prepares the step, and where it returns true
 * the rebase continues.
 */
public abstract class RebaseContinueBase extends RepositoryTask {
	@NotNull
	protected final ServiceContext services;

	protected RebaseContinueBase(@NotNull Repository3 repository, @NotNull ServiceContext services) {
		super(repository);
		this.services = services;
	}

	protected abstract boolean continueRebase(RepoRef ref, RepoContext env, RebaseContext context, ClientFlags flags) throws GitException;

	@Nullable
	@Override
	protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
		final RepoCommandExecutor executor = context.getExecutor();
		final Path gitDir = executor.getGitDirectory();
		if (!Files.isDirectory(gitDir.resolve("rebase-merge")) && !Files.isDirectory(gitDir.resolve("rebase-apply"))) {
			throw new GitException("No rebase is in progress in " + ref + ".");
		}
		try {
			if (continueRebase(ref, context, new RebaseContext(executor.readHead()), clientFlags)) {
				final ProgressMonitor monitor = new ProgressMonitor() {
					@Override
					public boolean isCancelled() {
						return clientFlags.isCancelled();
					}
				};
				executor.continueRebase(new RebaseProgressParser(progress.getReporter(), clientFlags), monitor);
			}
		} finally {
			notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
		}
		return null;
	}
}

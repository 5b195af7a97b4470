package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs git commands in a repository under a title: a job in the background, after which the repository is refreshed
 * and a failure is shown under the title, or a reading right away.
 */
final class RepoJob {
	interface Step {
		void run(@NotNull RepoCommandExecutor git, @NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException;
	}

	interface Reading<T> {
		T read(@NotNull RepoCommandExecutor git) throws GitException;
	}

	private RepoJob() {
	}

	static void start(@NotNull String title, @NotNull Repository3 repository, @NotNull ServiceContext services, @NotNull Step step) {
		services.getTaskRunner().execute(new RepositoryTask(repository, services.getReporter()) {
			@Nullable
			@Override
			protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				logger.debug(title + " in " + ref);
				try {
					step.run(new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment()), progress.getReporter(), clientFlags);
				} finally {
					notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
				}
				return null;
			}
		}, new TaskName(title));
	}

	/**
	 * Runs the reading now; null, after showing the error under the title, where it failed.
	 */
	@Nullable
	static <T> T read(@NotNull String title, @NotNull Repository3 repository, @NotNull ServiceContext services, @NotNull Reading<T> reading) {
		try {
			return reading.read(new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment()));
		} catch (GitException e) {
			MessageDialogs.showError(title, "Failed to read the repository", String.valueOf(e.getMessage()), services.getDialogOwner());
			return null;
		}
	}
}

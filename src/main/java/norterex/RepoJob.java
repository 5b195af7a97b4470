package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Runs git commands in a repository in the background; the repository is refreshed afterwards and a failure
 * is shown under the title.
 */
final class RepoJob {
	interface Step {
		void run(@NotNull RepoCommandExecutor git, @NotNull Reporter reporter, @NotNull ClientFlags clientFlags) throws GitException;
	}

	private RepoJob() {
	}

	static void start(@NotNull String title, @NotNull Repository3 repository, @NotNull ServiceContext services, @NotNull Step step) {
		services.getTaskRunner().execute(new RepositoryTask(repository) {
			@Nullable
			@Override
			protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				step.run(new RepoCommandExecutor(repository.getDirectory(), repository.getEnvironment()), progress.getReporter(), clientFlags);
				notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
				return null;
			}
		}, new TaskName(title));
	}
}

/*
 * Wraps a drop command from the Log as a task that runs in the background. run queues a repository
 * task with the task runner. When that task runs, it builds the subclass's command with the
 * progress reporter, executes it, and then reports the repository as changed.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command that a drop in the Log offers: run, it makes its git command and runs it in the background.
 */
abstract class DragCommand implements DragTask {
	private final String did;
	private final String label;
	private final Repository3 repository;
	private final ServiceContext serviceContext;

	protected DragCommand(@NotNull String did, @NotNull String label, @NotNull Repository3 repository, @NotNull ServiceContext serviceContext) {
		this.did = did;
		this.label = label;
		this.repository = repository;
		this.serviceContext = serviceContext;
	}

	/**
	 * Subclasses build the git command here. run casts the result to RunnableCommand, so the
	 * command must be one.
	 */
	@NotNull
	protected abstract RepositoryCommand createCommand(@NotNull Repository3 repositoryIoEntry, @NotNull ProgressMonitor monitor);

	@NotNull
	@Override
	public String getTitle() {
		return label;
	}

	@Override
	public void run() {
		serviceContext.getTaskRunner().execute(new RepositoryTask(repository, serviceContext.getReporter()) {
			@Nullable
			@Override
			protected TaskResult execute(@NotNull RepoRef ref, @NotNull RepoContext context, @NotNull TaskProgress progress, @NotNull ChangeNotifier notifier, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
				// did only appears in this debug line, to tell drops apart in the log.
				logger.debug("Drop command " + did + " in " + ref);
				final Reporter reporter = progress.getReporter();
				((RunnableCommand) createCommand(repository, reporter)).execute(reporter);
				// This notification runs only after execute returns normally. If execute throws a
				// GitException, no change is reported.
				notifier.notifyChanged(ref, ChangeKind.REPOSITORY, true);
				return null;
			}
		}, new TaskName(label));
	}
}

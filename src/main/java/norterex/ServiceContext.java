package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;

/**
 * The application services the commands use: the owner of their dialogs, the executor of their background
 * tasks and the notifier of repository changes.
 */
public class ServiceContext implements CommandHost {
	private final ProgressMonitor dialogOwner;
	private final TaskRunner taskRunner;
	private final ChangeNotifier repositoryStates;

	public ServiceContext(@NotNull ProgressMonitor dialogOwner, @NotNull Executor taskRunner, @NotNull ChangeNotifier repositoryStates) {
		this.dialogOwner = dialogOwner;
		this.taskRunner = new TaskRunner(taskRunner, new ClientFactory(ConfigFactory.getDefault()), dialogOwner, repositoryStates);
		this.repositoryStates = repositoryStates;
	}

	@NotNull
	public ProgressMonitor getDialogOwner() {
		return dialogOwner;
	}

	@NotNull
	public TaskRunner getTaskRunner() {
		return taskRunner;
	}

	@NotNull
	public ChangeNotifier getRepositoryStates() {
		return repositoryStates;
	}
}

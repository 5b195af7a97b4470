package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application services the commands use: the owner of their dialogs, the executor of their background
 * tasks and the notifier of repository changes.
 */
public class ServiceContext implements CommandHost {
	private final ProgressMonitor dialogOwner;
	private final TaskRunner taskRunner;
	private final ChangeNotifier repositoryStates;
	@Nullable
	private RepoRef repoRef;
	@Nullable
	private Services services;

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

	/**
	 * The git whose configuration the repositories are read with.
	 */
	@NotNull
	public ConfigFactory getRepositoryConfig() {
		return ConfigFactory.getDefault();
	}

	/**
	 * The name of the program the services belong to.
	 */
	@NotNull
	public String getName() {
		return AppInfo.getName();
	}

	@NotNull
	public ChangeNotifier getRepositoryStates() {
		return repositoryStates;
	}

	/**
	 * The repository the window's commands work on.
	 */
	@NotNull
	public RepoRef getRepoRef() {
		return Check.notNull(repoRef);
	}

	@NotNull
	public Services getServices() {
		return Check.notNull(services);
	}
}

package norterex;

import java.util.concurrent.Executor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The application services the commands use: the owner of their dialogs, the executor of their background
 * tasks and the notifier of repository changes.
 */
public class ServiceContext implements CommandHost, OperationFactory, CommitFilter, TaskHost {
	private final ProgressMonitor dialogOwner;
	private final TaskRunner taskRunner;
	private final ChangeNotifier repositoryStates;
	private final ProcessLauncher processLauncher = new ProcessLauncher();
	@Nullable
	private RepoRef repoRef;
	@Nullable
	private Services services;
	@NotNull
	private Reporter reporter = Reporter.DEFAULT;

	public ServiceContext(@NotNull ProgressMonitor dialogOwner, @NotNull Executor taskRunner, @NotNull ChangeNotifier repositoryStates) {
		this.dialogOwner = dialogOwner;
		this.taskRunner = new TaskRunner(taskRunner, new ClientFactory(ConfigFactory.getDefault()), dialogOwner, repositoryStates);
		this.repositoryStates = repositoryStates;
	}

	/**
	 * Services for the application's windows, whose commands reach the application-wide services.
	 */
	public ServiceContext(@NotNull ProgressMonitor dialogOwner, @NotNull Executor taskRunner, @NotNull ChangeNotifier repositoryStates, @NotNull Services services) {
		this(dialogOwner, taskRunner, repositoryStates);
		this.services = services;
	}

	@NotNull
	@Override
	public ProgressMonitor getDialogOwner() {
		return dialogOwner;
	}

	@NotNull
	@Override
	public TaskRunner getTaskRunner() {
		return taskRunner;
	}

	/**
	 * The runner of the work that opens client environments; the task runner.
	 */
	@NotNull
	public TaskRunner getExecutor() {
		return taskRunner;
	}

	@NotNull
	public ProgressMonitor getWindow() {
		return dialogOwner;
	}

	@NotNull
	public ClientRunner getClientRunner() {
		return taskRunner;
	}

	/**
	 * Runs the tasks that open Log windows in the background.
	 */
	@NotNull
	public Progress getLogOptions() {
		return new BackgroundTaskRunner(taskRunner::execute);
	}

	@NotNull
	public ProgressMonitor getProgressMonitor() {
		return dialogOwner;
	}

	/**
	 * Where the errors of the commands are shown, through {@link ErrorHandler}.
	 */
	@NotNull
	public ProgressMonitor getErrorHandler() {
		return dialogOwner;
	}

	/**
	 * Where the git commands of the background tasks report their output: the window's Output panel, if it has one.
	 */
	@NotNull
	public Reporter getReporter() {
		return reporter;
	}

	public void setReporter(@NotNull Reporter reporter) {
		this.reporter = reporter;
	}

	@NotNull
	public ProcessLauncher getProcessLauncher() {
		return processLauncher;
	}

	@NotNull
	public ChangeNotifier getRepositoryManager() {
		return repositoryStates;
	}

	/**
	 * The program's settings, where dialogs keep what the user entered last.
	 */
	@NotNull
	@Override
	public PreferenceStore getSettings() {
		return new PreferenceStore(java.util.prefs.Preferences.userRoot().node("norterex"));
	}

	/**
	 * The program's settings, where dialogs keep their choices.
	 */
	@NotNull
	public PreferenceStore getPreferences() {
		return getSettings();
	}

	/**
	 * Opens a help topic in the browser, below the address of the help.url setting.
	 */
	@NotNull
	public HelpProvider getHelpProvider() {
		return topic -> BrowserLauncher.open(System.getProperty("help.url", "") + topic);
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

	/**
	 * The layout of the window the services' dialogs belong to: its shell holds the views.
	 */
	@NotNull
	public HostLayout getHostLayout() {
		return dialogOwner::getShell;
	}

	/**
	 * The application's context, which opens its Log windows; none outside its windows.
	 */
	@Nullable
	public com.miratra.norterex.RepositoryContext getApplication() {
		return null;
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's own services: its preferences and settings, its session, the runners of its work and what it
 * tells about itself.
 */
public interface ApplicationServices {
	@NotNull
	Preferences getPrefs();

	@NotNull
	Settings getSettings();

	@NotNull
	Session getSession();

	@NotNull
	TaskRunner getTaskRunner();
	@NotNull
	TransactionManager getTransactionManager();
	@NotNull
	CommandRunner createRunner(@NotNull Listener2 progressMonitor);

	@NotNull
	Executor getExecutor();

	@NotNull
	AppInfo getAppInfo();

	@NotNull
	InstallInfo getInstallInfo();

	@NotNull
	RepoNotifier getRepoNotifier();

	@NotNull
	CommandContext getCommandContext();

	@NotNull
	ActionContext getActionContext();

	@NotNull
	FileSystemAccess getFileSystemAccess();

	@NotNull
	HostResolver getHostResolver();

	@NotNull
	ResultCallback getSessionFactory();

	@NotNull
	Services getServices();
}

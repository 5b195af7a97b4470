/*
 * Gives the repository context one interface through which it reaches the application's services,
 * such as preferences, Git options, credentials, the executor, notifications and caches.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's services as the repository context reaches them.
 */
public interface Facade {
	@NotNull
	Preferences getPreferences();

	@NotNull
	GitOptions getGitOptions();

	@NotNull
	CredentialsProvider getCredentialsProvider();

	@NotNull
	AppInfo getAppInfo();

	@NotNull
	Executor getExecutor();

	@NotNull
	InstallInfo getInstallInfo();

	@NotNull
	RepoNotifier getRepoNotifier();

	@NotNull
	RepositoryStatusView getRepositoryStatusView();

	@NotNull
	CommandContext getCommandContext();

	@NotNull
	RepoCache getRepoCache();
}

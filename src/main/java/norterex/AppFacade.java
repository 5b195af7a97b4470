/*
 * Holds the application services it was given and hands them out through the Facade getters.
 * AppInfo is the only service it creates itself. Every field is final and set once in the
 * constructor, so each getter returns the same instance for the facade's whole life. Callers that
 * need preferences, git options, credentials, the executor or the repository cache all reach them
 * through this one object.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application's services handed to the repository context.
 */
public final class AppFacade implements Facade {
	@NotNull
	private final Preferences preferences;
	@NotNull
	private final GitOptions gitOptions;
	@NotNull
	private final CredentialsProvider credentialsProvider;
	@NotNull
	private final AppInfo appInfo;
	@NotNull
	private final Executor executor;
	@NotNull
	private final InstallInfo installInfo;
	@NotNull
	private final RepoNotifier repoNotifier;
	@NotNull
	private final RepositoryStatusView repositoryStatusView;
	@NotNull
	private final CommandContext commandContext;
	@NotNull
	private final RepoCache repoCache;

	public AppFacade(@NotNull Preferences preferences, @NotNull GitOptions gitOptions, @NotNull CredentialsProvider credentialsProvider,
	                 @NotNull Executor executor, @NotNull InstallInfo installInfo, @NotNull RepoNotifier repoNotifier,
	                 @NotNull RepositoryStatusView repositoryStatusView, @NotNull CommandContext commandContext, @NotNull RepoCache repoCache) {
		this.preferences = preferences;
		this.gitOptions = gitOptions;
		this.credentialsProvider = credentialsProvider;
		// AppInfo is not a parameter; a new instance is made here instead. The AppInfo methods
		// shown are all static, so the instance carries no state.
		this.appInfo = new AppInfo();
		this.executor = executor;
		this.installInfo = installInfo;
		this.repoNotifier = repoNotifier;
		this.repositoryStatusView = repositoryStatusView;
		this.commandContext = commandContext;
		this.repoCache = repoCache;
	}

	@NotNull
	@Override
	public Preferences getPreferences() {
		return preferences;
	}

	@NotNull
	@Override
	public GitOptions getGitOptions() {
		return gitOptions;
	}

	@NotNull
	@Override
	public CredentialsProvider getCredentialsProvider() {
		return credentialsProvider;
	}

	@NotNull
	@Override
	public AppInfo getAppInfo() {
		return appInfo;
	}

	@NotNull
	@Override
	public Executor getExecutor() {
		return executor;
	}

	@NotNull
	@Override
	public InstallInfo getInstallInfo() {
		return installInfo;
	}

	@NotNull
	@Override
	public RepoNotifier getRepoNotifier() {
		return repoNotifier;
	}

	@NotNull
	@Override
	public RepositoryStatusView getRepositoryStatusView() {
		return repositoryStatusView;
	}

	@NotNull
	@Override
	public CommandContext getCommandContext() {
		return commandContext;
	}

	@NotNull
	@Override
	public RepoCache getRepoCache() {
		return repoCache;
	}
}

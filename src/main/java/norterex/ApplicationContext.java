package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The application as the repository context reaches it: its holders of settings and state, the user's credentials
 * and workspace, the branches it knows and the log of its events.
 */
public interface ApplicationContext {
	@NotNull
	ContextHolder getContextHolder();

	@NotNull
	Credentials getCredentials();

	@NotNull
	GitConfigStore getGitConfigStore();

	@NotNull
	UserPrefs getUserPrefs();

	@NotNull
	BranchRegistry getBranchRegistry();

	@NotNull
	ToolbarRegistry getToolbars();

	@NotNull
	RepositoryState getRepositoryState();

	@NotNull
	WorkspaceRepository getWorkspaceRepository();

	@NotNull
	SessionCache getSessionCache();

	@NotNull
	RepoOptions getRepoOptions();

	@NotNull
	EventLog getEventLog();

	/**
	 * The repositories the program keeps.
	 */
	@NotNull
	RepositorySet getRepositorySet();
}

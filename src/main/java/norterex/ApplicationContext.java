package norterex;

import java.time.Clock;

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

	@NotNull
	RepositoryRegistry getRepositoryRegistry();

	/**
	 * Tells the windows which settings have changed.
	 */
	@NotNull
	SettingsRegistry getSettingsRegistry();

	@NotNull
	Lookup getLookup();

	@NotNull
	ConfigSettings getAppSettings();

	@NotNull
	SettingsAccess getSettingsManager();

	@NotNull
	Services getServices();

	@NotNull
	CommitSettings getCommitSettings();

	/**
	 * The program's settings, where the windows keep their choices.
	 */
	@NotNull
	PreferenceStore getPreferenceStore();

	@NotNull
	Scheduler getScheduler();

	@NotNull
	UsageTracker getUsageTracker();

	@NotNull
	SettingsStore getSettingsStore();

	@NotNull
	Notifier getNotifier();

	@NotNull
	GitSettings getGitSettings();

	@NotNull
	DiffSettings getDiffSettings();

	@NotNull
	UiSettings getUiSettings();

	@NotNull
	ChangesSettings getChangesSettings();

	@NotNull
	HostingProvider getHostingProvider();

	@NotNull
	WindowSettings getWindowSettings();

	@NotNull
	CommitHistory getCommitHistory();

	@NotNull
	RepositoryConfig getRepositoryConfig();

	@NotNull
	DiffToolRegistry getDiffTools();

	@NotNull
	ExternalToolRegistry getExternalTools();

	/**
	 * The clock the windows stamp their messages and dates with.
	 */
	@NotNull
	Clock getClock();

	@NotNull
	RepositoryPanel getRepositoryPanel();

	@NotNull
	ConfigFileHistory getConfigFileHistory();

	@NotNull
	EditorProvider getEditorProvider();

	@NotNull
	CompareSettings getCompareSettings();

	@NotNull
	ProjectStorage getProjectStorage();

	@NotNull
	default ConfigSettings getConfiguration() {
		return getAppSettings();
	}

	@NotNull
	RepoCache getRepositoryCache();

	@NotNull
	Appearance getAppearance();

	@NotNull
	UsageReporter getUsageReporter();
}

package norterex;

import java.nio.file.Path;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * What the application offers for its repositories: contexts to run tasks in, commands for paths, the branches it
 * knows and what it keeps about each repository.
 */
public interface RepositoryServices extends RepoDataSource {
	@NotNull
	RepoContext createRepoContext(@NotNull Repository3 repository, int adviceFlags, boolean multiThreaded, @NotNull ProgressMonitor parentMonitor);

	@NotNull
	GitSession createSession(boolean multiThreaded, @NotNull ProgressMonitor parentMonitor);
	@NotNull
	OpenedRepository openRepository(@NotNull RepoRef repoRef, boolean checked);
	@NotNull
	PathCommand createPathCommand(@NotNull Path base, @NotNull ProgressMonitor monitor);

	@NotNull
	RepoBranchInfo getBranchInfo(@NotNull Repository3 branchRef);

	@NotNull
	Set getNames();

	@NotNull
	StatusSource getStatusSource();

	@NotNull
	HistoryStore getHistoryStore();

	@NotNull
	CommitCache getCommitCache();

	@NotNull
	RepoOptions getRepoOptions();

	@NotNull
	RepoCache getRepoCache();

	/**
	 * The repositories the windows show.
	 */
	@NotNull
	RepositoryRegistry getRepositoryRegistry();

	@NotNull
	SettingsRegistry getSettingsRegistry();

	@NotNull
	Lookup getLookup();

	@NotNull
	CommitSettings getCommitSettings();

	@NotNull
	PreferenceStore getPreferenceStore();

	/**
	 * The settings the project window works with.
	 */
	@NotNull
	ProjectEnvironment getProjectEnvironment();

	@NotNull
	LayoutBundle getLayoutBundle();

	/**
	 * How the project window's table shows the repositories.
	 */
	@NotNull
	TableMode getTableMode();
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What the application keeps about its repositories: their details, configuration, state, settings and session.
 */
public interface RepoDataSource {
	@NotNull
	RepoDetails getRepoDetails();

	@NotNull
	RepoStatusInfo getRepoInfo();

	@NotNull
	RepoState getRepoState();

	@NotNull
	RepoSettings getRepoSettings();

	@NotNull
	RepoSession getRepoSession();
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the application's settings and the state of its repositories, as the repository context hands them on.
 */
public interface ContextHolder extends RepoDataSource {
	@NotNull
	GitExeSettings getGitExeSettings();

	@NotNull
	AuthSettings getAuthenticationSettings();

	@NotNull
	ProcessCommandProvider getProcessCommandProvider();

	@NotNull
	LicenseInfo getProfessionalLicense();

	@NotNull
	HistoryStore getHistoryStore();

	@NotNull
	RemoteConfig getRemoteSettings();

	@NotNull
	FacadeInfo getFacadeInfo();

	@NotNull
	RepositoryStatus getRepositoryStatus();
}

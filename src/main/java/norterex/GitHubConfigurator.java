/*
 * Holds only the TaskRunner it is given; both constructors end by storing it, and setToken writes
 * a token into it as the password.
 */
package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a GitHub account; a generated token becomes the account's token.
 */
public class GitHubConfigurator implements Configurator {
	private final TaskRunner credentials;

	public GitHubConfigurator(@NotNull TaskRunner credentials) {
		this.credentials = credentials;
	}

	public GitHubConfigurator(boolean accountOnly, @NotNull ServiceContext2 store, @NotNull TaskRunner credentials, @NotNull RepositorySpec spec, @NotNull LicenseInfo license,
	                          @NotNull Collection localBranches, @NotNull Executor executor, @NotNull CredentialStore context, @NotNull ProgressMonitor monitor) {
		this(credentials);
	}

	/**
	 * Passes the token unchanged to the runner's setPassword; nothing else of the configurator
	 * changes.
	 */
	public void setToken(@NotNull String token) {
		credentials.setPassword(token);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The settings of a GitHub account; a generated token becomes the account's token.
 */
public class GitHubConfigurator {
	private final TaskRunner credentials;

	public GitHubConfigurator(@NotNull TaskRunner credentials) {
		this.credentials = credentials;
	}

	public void setToken(@NotNull String token) {
		credentials.setPassword(token);
	}
}

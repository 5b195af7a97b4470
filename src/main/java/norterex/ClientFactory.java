package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the client environment, the git commands of one repository, for a repository location.
 */
public class ClientFactory implements ClientProvider, ExecutorFactory {
	private final ConfigFactory environment;

	public ClientFactory(@NotNull ConfigFactory environment) {
		this.environment = environment;
	}

	@NotNull
	public RepoContext createClientEnvironment(@NotNull RepoLocation location) {
		return new RepoContext(new RepoRef(location.getPath()), environment);
	}

	@NotNull
	@Override
	public RepoContext createClientEnvironment(@NotNull Repository3 repository) {
		return new RepoContext(new RepoRef(repository.getDirectory()), environment);
	}
}

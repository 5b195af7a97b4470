package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the client environment of a repository.
 */
public interface ClientProvider {
	@NotNull
	RepoContext createClientEnvironment(@NotNull Repository3 repository);
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree a {@link RepoReader} reads and the git configuration that applies to it.
 */
public final class RepoEnvironment implements ChangeEnvironment {
	@NotNull
	private final RepoContext context;

	RepoEnvironment(@NotNull RepoContext context) {
		this.context = context;
	}

	@NotNull
	public Path getRoot() {
		return RepoRef.resolveRoot(context.getRef());
	}

	@NotNull
	public GitConfig getSettings() {
		return context.getConfig();
	}

	@NotNull
	public Repository3 getRepository() {
		return new Repository3(getRoot(), context.getEnvironment());
	}
}

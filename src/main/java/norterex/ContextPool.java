package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Hands out the contexts of repositories: a shared one for its own repository, new ones for others, closed on release.
 */
public final class ContextPool {
	private final RepoContext shared;

	private ContextPool(@NotNull RepoContext shared) {
		this.shared = shared;
	}

	@NotNull
	public static ContextPool of(@NotNull RepoContext context) {
		return new ContextPool(context);
	}

	@NotNull
	public RepoContext acquire(@NotNull Repository3 repository) {
		if (isShared(repository.getDirectory())) {
			return shared;
		}
		return new RepoContext(new RepoRef(repository.getDirectory()), repository.getEnvironment());
	}

	public void release(@NotNull RepoContext context) {
		if (context != shared) {
			context.close();
		}
	}

	private boolean isShared(@NotNull Path directory) {
		return directory.toAbsolutePath().normalize().equals(shared.getRef().getLocation().toAbsolutePath().normalize());
	}
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The root directory of a repository that a client environment is opened for.
 */
public final class RepoLocation {
	private final Path path;

	public RepoLocation(@NotNull Path path) {
		this.path = path;
	}

	@NotNull
	public Path getPath() {
		return path;
	}

	@NotNull
	public RepoRef getRepoRef() {
		return new RepoRef(path);
	}

	@Override
	public String toString() {
		return path.toString();
	}
}

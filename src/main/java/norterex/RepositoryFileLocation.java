package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a repository: the root of its working tree and its path from there, with '/' between names.
 */
public final class RepositoryFileLocation {
	@NotNull
	private final Path repositoryRoot;
	@NotNull
	private final String relativePath;

	public RepositoryFileLocation(@NotNull Path repositoryRoot, @NotNull String relativePath) {
		this.repositoryRoot = repositoryRoot;
		this.relativePath = relativePath;
	}

	@NotNull
	public Path getRepositoryRoot() {
		return repositoryRoot;
	}

	@NotNull
	public String getRelativePath() {
		return relativePath;
	}
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A repository's working tree and the git executable its commands run.
 */
public class Repository3 implements RepoFileSystem, Repository, RepositoryNodeKey {
	private final Path directory;
	private final ConfigFactory environment;

	public Repository3(@NotNull Path directory, @NotNull ConfigFactory environment) {
		this.directory = directory;
		this.environment = environment;
	}

	@Override
	@NotNull
	public Path getRoot() {
		return directory;
	}

	@NotNull
	public Path getDirectory() {
		return directory;
	}

	@NotNull
	public Path getLocation() {
		return directory;
	}

	@NotNull
	public Path getRootPath() {
		return directory;
	}

	@NotNull
	public Path getPath() {
		return directory;
	}

	/**
	 * What tells the repository apart from others: its directory, absolute and normalized.
	 */
	@NotNull
	public String getId() {
		return directory.toAbsolutePath().normalize().toString();
	}

	/**
	 * The name the user knows the repository by: the name of its directory.
	 */
	@NotNull
	public String getRepositoryName() {
		final Path name = directory.toAbsolutePath().normalize().getFileName();
		return name != null ? name.toString() : directory.toString();
	}

	@NotNull
	public ConfigFactory getEnvironment() {
		return environment;
	}

	@NotNull
	@Override
	public Path resolve(@NotNull PathPrefix path) {
		return RepoPaths.resolve(directory, path);
	}

	/**
	 * The working-tree path of a repository-relative path; fails for a path that leads out of the working tree.
	 */
	@NotNull
	public Path resolvePath(@NotNull UrlFactory path) throws PathResolveException {
		final Path root = directory.toAbsolutePath().normalize();
		final Path resolved = root.resolve(path.getPath()).normalize();
		if (!resolved.startsWith(root)) {
			throw new PathResolveException("Path '" + path + "' is outside of the repository " + directory);
		}
		return path.isRoot() ? directory : directory.resolve(path.getPath());
	}
}

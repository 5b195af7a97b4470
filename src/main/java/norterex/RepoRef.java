package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Refers to a repository by the location of its working tree, or to a path inside it.
 */
public class RepoRef {
	private final Path location;
	@NotNull
	private final UrlFactory path;

	public RepoRef(@NotNull Path location) {
		this(location, UrlFactory.ROOT);
	}

	/**
	 * The file or folder at path, relative to the root of the repository at location.
	 */
	public RepoRef(@NotNull Path location, @NotNull UrlFactory path) {
		this.location = location;
		this.path = path;
	}

	/**
	 * The absolute, normalized location, by which caches keep the repository.
	 */
	@NotNull
	public static Path toKey(@NotNull RepoRef ref) {
		return ref.location.toAbsolutePath().normalize();
	}

	/**
	 * The location of the file or folder in the working tree.
	 */
	@NotNull
	public static Path toPath(@NotNull RepoRef ref) {
		return UrlFactory.resolve(ref.location, ref.path);
	}

	@NotNull
	public Path getLocation() {
		return location;
	}

	/**
	 * The path relative to the repository's root; {@link UrlFactory#ROOT} for the repository itself.
	 */
	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	/**
	 * The repository, run with the default git.
	 */
	@NotNull
	public Repository3 getRepository() {
		return new Repository3(location, ConfigFactory.getDefault());
	}

	/**
	 * The context to run commands in this repository with the default git.
	 */
	@NotNull
	public RepoContext getRepoContext() {
		return new RepoContext(this, ConfigFactory.getDefault());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RepoRef && ((RepoRef) obj).location.equals(location) && ((RepoRef) obj).path.equals(path);
	}

	@Override
	public int hashCode() {
		return location.hashCode() * 31 + path.hashCode();
	}

	@Override
	public String toString() {
		return path.isRoot() ? location.toString() : location + ":" + path;
	}
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Refers to a repository by the location of its working tree.
 */
public class RepoRef {
	private final Path location;

	public RepoRef(@NotNull Path location) {
		this.location = location;
	}

	/**
	 * The absolute, normalized location, by which caches keep the repository.
	 */
	@NotNull
	public static Path toKey(@NotNull RepoRef ref) {
		return ref.location.toAbsolutePath().normalize();
	}

	@NotNull
	public Path getLocation() {
		return location;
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
		return obj instanceof RepoRef && ((RepoRef) obj).location.equals(location);
	}

	@Override
	public int hashCode() {
		return location.hashCode();
	}

	@Override
	public String toString() {
		return location.toString();
	}
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Refers to a repository by the location of its working tree, or to a file of a repository.
 */
public class RepoRef implements Repository {
	private final Path location;
	@Nullable
	private final RepoRef repository;

	public RepoRef(@NotNull Path location) {
		this.location = location;
		this.repository = null;
	}

	/**
	 * Refers to the file at the given path of the repository; the path may lead outside its working tree.
	 */
	public RepoRef(@NotNull RepoRef repository, @NotNull Path file) {
		this.location = repository.location.resolve(file);
		this.repository = repository;
	}

	/**
	 * The repository this file belongs to; a repository's own reference for a repository.
	 */
	@NotNull
	public RepoRef getRepository() {
		return repository != null ? repository : this;
	}

	@NotNull
	public Path getRootPath() {
		return getRepository().location;
	}

	@NotNull
	@Override
	public Path getPath() {
		return location;
	}

	@NotNull
	public String getName() {
		return PathUtils.getFileName(location);
	}

	/**
	 * The path within the working tree, with '/' between names.
	 */
	@NotNull
	public String getRelativePath() {
		return getRootPath().normalize().relativize(location.normalize()).toString().replace('\\', '/');
	}

	public boolean isOutsideWorkingTree() {
		return !location.normalize().startsWith(getRootPath().normalize());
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

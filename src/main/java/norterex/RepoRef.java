package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Refers to a repository by the location of its working tree, or to a file or folder of a repository.
 */
public class RepoRef implements Repository {
	private final Path root;
	private final Path location;

	public RepoRef(@NotNull Path location) {
		this.root = location;
		this.location = location;
	}

	/**
	 * The file or folder at path, relative to the root of the repository at location.
	 */
	public RepoRef(@NotNull Path location, @NotNull UrlFactory path) {
		this.root = location;
		this.location = UrlFactory.resolve(location, path);
	}

	/**
	 * Refers to the file at the given path of the repository; the path may lead outside its working tree.
	 */
	public RepoRef(@NotNull RepoRef repository, @NotNull Path file) {
		this.root = repository.root;
		this.location = repository.root.resolve(file);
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
		return ref.location;
	}

	/**
	 * The absolute root of the working tree.
	 */
	@NotNull
	public static Path resolveRoot(@NotNull RepoRef ref) {
		return ref.root.toAbsolutePath().normalize();
	}

	/**
	 * The key of the file, as {@link #toKey(RepoRef)}.
	 */
	@NotNull
	public Path getFileKey() {
		return toKey(this);
	}

	@NotNull
	public Path getLocation() {
		return location;
	}

	@NotNull
	@Override
	public Path getPath() {
		return location;
	}

	/**
	 * The path relative to the repository's root; {@link UrlFactory#ROOT} for the repository itself.
	 */
	@NotNull
	public UrlFactory getUrl() {
		return location.equals(root) ? UrlFactory.ROOT : UrlFactory.of(getRelativePath());
	}

	/**
	 * The repository, run with the default git.
	 */
	@NotNull
	public Repository3 getRepository() {
		return new Repository3(root, ConfigFactory.getDefault());
	}

	@NotNull
	public Path getRootPath() {
		return root;
	}

	@NotNull
	public String getName() {
		return PathUtils.getFileName(location);
	}

	@NotNull
	public String getFileName() {
		return getName();
	}

	/**
	 * The path within the working tree, as the user sees it.
	 */
	@NotNull
	public String getDisplayName() {
		return getRelativePath();
	}

	/**
	 * The path from the repository's root.
	 */
	@NotNull
	public PathPrefix getRepositoryRoot() {
		return PathPrefix.of(getRelativePath());
	}

	/**
	 * Whether both name the same file of the same repository.
	 */
	public static boolean isSame(@NotNull RepoRef a, @NotNull RepoRef b) {
		return a.getPath().toAbsolutePath().normalize().equals(b.getPath().toAbsolutePath().normalize());
	}

	/**
	 * The path within the working tree, with '/' between names.
	 */
	@NotNull
	public String getRelativePath() {
		return root.normalize().relativize(location.normalize()).toString().replace('\\', '/');
	}

	public boolean isOutsideWorkingTree() {
		return !location.normalize().startsWith(root.normalize());
	}

	/**
	 * The context to run commands in this repository with the default git.
	 */
	@NotNull
	public RepoContext getRepoContext() {
		return new RepoContext(new RepoRef(root), ConfigFactory.getDefault());
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof RepoRef && ((RepoRef) obj).root.equals(root) && ((RepoRef) obj).location.equals(location);
	}

	@Override
	public int hashCode() {
		return root.hashCode() * 31 + location.hashCode();
	}

	@Override
	public String toString() {
		return location.toString();
	}
}

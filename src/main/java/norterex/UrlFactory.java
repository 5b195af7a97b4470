package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A submodule, by its path relative to the root of the repository that holds it; {@link #ROOT} is that repository itself.
 */
public final class UrlFactory {
	public static final UrlFactory ROOT = new UrlFactory("");
	public static final UrlFactory DEFAULT = ROOT;

	private final String path;

	private UrlFactory(@NotNull String path) {
		this.path = path;
	}

	/**
	 * The location of the submodule below a directory.
	 */
	@NotNull
	public static java.nio.file.Path resolve(@NotNull java.nio.file.Path directory, @NotNull UrlFactory url) {
		return url.isRoot() ? directory : directory.resolve(url.path);
	}

	@NotNull
	public static UrlFactory of(@NotNull String path) {
		return path.isEmpty() ? ROOT : new UrlFactory(path.replace('\\', '/'));
	}

	/**
	 * A path given relative to a root, such as {@code "api/v3"}; leading and trailing slashes are dropped.
	 */
	@NotNull
	public static UrlFactory resolve(@NotNull String path) {
		return of(path.replaceAll("^[/\\\\]+|[/\\\\]+$", ""));
	}

	@NotNull
	public static UrlFactory path(@NotNull String path) {
		return resolve(path);
	}

	@NotNull
	public String getPath() {
		return path;
	}

	@NotNull
	public String getGitPath() {
		return path;
	}

	/**
	 * The path as it is written on the command line, with the platform's separator.
	 */
	@NotNull
	public String getEncodedPath() {
		return path.replace('/', java.io.File.separatorChar);
	}

	/**
	 * The last part of the path; empty for the root.
	 */
	@NotNull
	public String getName() {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**
	 * Whether this is the repository itself, whose Log takes in all its paths.
	 */
	public boolean hasPaths() {
		return isRoot();
	}

	/**
	 * Whether the Log of this path is the repository's whole Log, which loads its commits page by page.
	 */
	public boolean isEnabled() {
		return isRoot();
	}

	public boolean isRoot() {
		return path.isEmpty();
	}

	@NotNull
	public String getRelativePath() {
		return path;
	}

	public boolean isEmpty() {
		return isRoot();
	}

	/**
	 * Whether this is 'prefix' or lies under it.
	 */
	public boolean startsWith(@NotNull UrlFactory prefix) {
		return prefix.isRoot() || path.equals(prefix.path) || path.startsWith(prefix.path + "/");
	}

	public boolean isAncestorOf(@NotNull UrlFactory other) {
		return !equals(other) && other.startsWith(this);
	}

	/**
	 * The prefix of 'child', given relative to this one.
	 */
	@NotNull
	public UrlFactory resolve(@NotNull UrlFactory child) {
		return isRoot() ? child : child.isRoot() ? this : of(path + "/" + child.path);
	}

	@NotNull
	public UrlFactory concat(@NotNull UrlFactory child) {
		return resolve(child);
	}

	/**
	 * The file or folder name in this folder.
	 */
	@NotNull
	public UrlFactory child(@NotNull String name) {
		return isRoot() ? of(name) : of(path + "/" + name);
	}

	/**
	 * This path relative to ancestor: {@link #ROOT} for ancestor itself, null where it does not lie under ancestor.
	 */
	@Nullable
	public UrlFactory relativeTo(@NotNull UrlFactory ancestor) {
		if (!startsWith(ancestor)) {
			return null;
		}
		return ancestor.isRoot() ? this : of(path.substring(Math.min(path.length(), ancestor.path.length() + 1)));
	}

	/**
	 * The first part of this relative path (the entry of the base folder that holds it); null for the root.
	 */
	@Nullable
	public UrlFactory getFullPath() {
		if (isRoot()) {
			return null;
		}
		final int slash = path.indexOf('/');
		return slash >= 0 ? of(path.substring(0, slash)) : this;
	}

	/**
	 * The path as messages show it; "/" for the root.
	 */
	@NotNull
	public String toDisplayPath() {
		return isRoot() ? "/" : path;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof UrlFactory && ((UrlFactory) obj).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path;
	}

	/**
	 * The folder that holds this path; {@link #ROOT} for a top-level path, null for the root itself.
	 */
	@Nullable
	public UrlFactory getParent() {
		if (path.isEmpty()) {
			return null;
		}
		return of(PathUtils.getParent(path));
	}

	/**
	 * The folder that holds this path; {@link #ROOT} for a top-level path and for the root itself.
	 */
	@NotNull
	public UrlFactory getParentDirectory() {
		final UrlFactory parent = getParent();
		return parent != null ? parent : ROOT;
	}
}

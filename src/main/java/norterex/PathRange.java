package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A directory that a scan covers, with or without its subdirectories.
 */
public final class PathRange {
	private final UrlFactory path;
	private final boolean recursive;

	public PathRange(@NotNull UrlFactory path, boolean recursive) {
		this.path = path;
		this.recursive = recursive;
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	public boolean isRecursive() {
		return recursive;
	}

	@Override
	public String toString() {
		return (path.isRoot() ? "" : path.getPath() + "/") + (recursive ? "**" : "*");
	}
}

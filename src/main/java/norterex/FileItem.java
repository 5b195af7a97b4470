package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a file list, by its path relative to the repository root.
 */
public class FileItem {
	@NotNull
	private final UrlFactory path;

	public FileItem(@NotNull UrlFactory path) {
		this.path = path;
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}
}

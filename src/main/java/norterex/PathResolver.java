package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Turns repository-relative paths into paths of the working tree.
 */
public class PathResolver {
	@NotNull
	private final Path root;

	public PathResolver(@NotNull Path root) {
		this.root = root;
	}

	@NotNull
	public Path resolve(@NotNull UrlFactory path) {
		return path.getPath().isEmpty() ? root : root.resolve(path.getPath());
	}
}

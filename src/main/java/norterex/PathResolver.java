package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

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

	/**
	 * The working-tree paths of the given repository-relative paths, in their order.
	 */
	@NotNull
	public static List resolveAll(@NotNull List paths, @NotNull Repository3 repository) throws PathResolveException {
		final List<Path> result = new ArrayList<>();
		for (Object path : paths) {
			result.add(repository.resolvePath((UrlFactory) path));
		}
		return result;
	}

	@NotNull
	public Path resolve(@NotNull UrlFactory path) {
		return path.getPath().isEmpty() ? root : root.resolve(path.getPath());
	}

	@NotNull
	public Path toPath(@NotNull PathPrefix path) {
		return path.isEmpty() ? root : root.resolve(path.asString());
	}
}

package norterex;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Turns repository-relative paths into paths of the working tree.
 */
public class PathResolver {
	private static final Logger log = LoggerFactory.getLogger("norterex.model");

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

	/**
	 * How deep the path lies: the number of its names below the file system root.
	 */
	public int depthOf(@NotNull Path path) {
		return path.toAbsolutePath().normalize().getNameCount();
	}

	/**
	 * The commit the ref points to in the repository at 'repository', as the ref filter read it, among the commits of
	 * the graph; null where the filter has no such ref or the graph lacks its commit.
	 */
	@Nullable
	public CommitNode resolve(@NotNull Path repository, @NotNull RefName ref, @NotNull CommitGraph commits, @NotNull RefFilter filter) {
		final CommitId commitId = filter.findCommit(ref);
		final CommitNode node = commitId != null ? commits.find(commitId) : null;
		if (node == null) {
			log.debug("No commit of " + ref + " in " + repository);
		}
		return node;
	}
}

package norterex;

import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the working tree of a branch differs from what it is compared with: each path, down to a depth, with the
 * refs it differs from there. A path differs from the base or upstream where the branch changed it since it forked
 * from that ref, and from HEAD where the status scan reported a change below it.
 */
public final class TreeIndexer {
	private static final Logger log = LoggerFactory.getLogger("norterex.model");

	/**
	 * Finds the commit a ref (HEAD for none) points to among the commits of a graph.
	 */
	@FunctionalInterface
	public interface CommitResolver {
		@Nullable
		CommitNode resolve(@Nullable RefName ref, @NotNull CommitGraph commits);
	}

	@NotNull
	private final Map<Path, Set<RefName>> changes;

	private TreeIndexer(@NotNull Map<Path, Set<RefName>> changes) {
		this.changes = changes;
	}

	/**
	 * @param depth  how many names the indexed paths have, counted from the file system root
	 * @param result the status scan of the working tree, whose reported files are repository-relative
	 */
	@NotNull
	public static TreeIndexer of(@NotNull RefName branch, @Nullable RefName upstream, @Nullable RefName base, @NotNull CommitResolver resolver, int depth,
	                             @NotNull RefFilter filter, @NotNull CommitNet net, @NotNull RefIndex refIndex, @Nullable ScanResult result,
	                             @NotNull FileVisitor visitor, @NotNull CommitGraph graph, @NotNull GitRepository2 repository) {
		final Path root = visitor.getRoot().toAbsolutePath().normalize();
		final int levels = Math.max(1, depth - root.getNameCount());
		final Map<Path, Set<RefName>> changes = new LinkedHashMap<>();
		final CommitNode tip = resolver.resolve(branch, graph);
		for (RefName ref : new RefName[]{base, upstream}) {
			final CommitNode other = ref != null && tip != null ? resolver.resolve(ref, graph) : null;
			if (other == null || other.getId().equals(tip.getId())) {
				continue;
			}
			try {
				for (String path : visitor.changedSince(other.getId(), tip.getId(), levels)) {
					changes.computeIfAbsent(root.resolve(path), p -> new LinkedHashSet<>()).add(ref);
				}
			}
			catch (GitException e) {
				log.warn("Comparing " + branch + " with " + ref + " in " + repository.getDirectory() + " failed", e);
			}
		}
		if (result != null) {
			for (UrlFactory file : result.getScannedFiles()) {
				changes.computeIfAbsent(cut(root, file, levels), p -> new LinkedHashSet<>()).add(RefName.HEAD);
			}
		}
		return new TreeIndexer(Collections.unmodifiableMap(changes));
	}

	@NotNull
	private static Path cut(@NotNull Path root, @NotNull UrlFactory file, int levels) {
		final Path path = root.resolve(file.getPath()).normalize();
		final int names = Math.min(path.getNameCount(), root.getNameCount() + levels);
		if (names == 0) {
			return path;
		}
		return path.getRoot() != null ? path.getRoot().resolve(path.subpath(0, names)) : path.subpath(0, names);
	}
}

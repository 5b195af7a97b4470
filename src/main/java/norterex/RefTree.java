package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Comment threads by commit and file path; each thread starts at a root node.
 */
public class RefTree {
	private final Map<CommitId, Map<String, List<RefTreeNode>>> roots = new LinkedHashMap<>();

	public void addRoot(@NotNull CommitId commitId, @NotNull String path, @NotNull RefTreeNode node) {
		roots.computeIfAbsent(commitId, k -> new LinkedHashMap<>()).computeIfAbsent(path, k -> new ArrayList<>()).add(node);
	}

	/**
	 * The roots of the threads on the file of the commit, in the order they were added.
	 */
	@NotNull
	public List<RefTreeNode> getRoots(@NotNull CommitId commitId, @NotNull String path) {
		List<RefTreeNode> nodes = roots.getOrDefault(commitId, Collections.emptyMap()).get(path);
		return nodes != null ? Collections.unmodifiableList(nodes) : Collections.emptyList();
	}

	@NotNull
	public Set<CommitId> getCommits() {
		return Collections.unmodifiableSet(roots.keySet());
	}

	@NotNull
	public List<PathPrefix> getPaths(@NotNull CommitId commitId) {
		final List<PathPrefix> paths = new ArrayList<>();
		for (String path : roots.getOrDefault(commitId, Collections.emptyMap()).keySet()) {
			paths.add(PathPrefix.of(path));
		}
		return paths;
	}

	/**
	 * The comments of the threads on the file of the commit, each thread's replies after its comment,
	 * limited to those on the side unless it is {@link Side#both}.
	 */
	@NotNull
	public List<LogComment> getComments(@NotNull CommitId commitId, @NotNull PathPrefix path, @NotNull Side side) {
		final List<LogComment> comments = new ArrayList<>();
		for (RefTreeNode root : getRoots(commitId, path.asString())) {
			collect(root, side, comments);
		}
		return comments;
	}

	private static void collect(@NotNull RefTreeNode node, @NotNull Side side, @NotNull List<LogComment> comments) {
		final Object comment = node.getComment();
		if (side == Side.both || !(comment instanceof LocationAware) || ((LocationAware) comment).getLocation().isLeftSide() == (side == Side.left)) {
			comments.add((LogComment) comment);
		}
		for (RefTreeNode child : node.getChildren()) {
			collect(child, side, comments);
		}
	}
}

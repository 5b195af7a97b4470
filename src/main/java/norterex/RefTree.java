package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
}

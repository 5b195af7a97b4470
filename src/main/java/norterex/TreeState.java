package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A copy of a model's tree that a refresh changes; the model takes it over once the refresh is done.
 */
public final class TreeState extends NodeTree {
	TreeState(@NotNull NodeTree tree) {
		super(new HashMap<>(tree.nodes), copy(tree.entries));
	}

	@Nullable
	public TreeNode getNode(@NotNull UrlFactory subject) {
		return get(subject);
	}

	/**
	 * The entry its parent repository records for the subject; null for the root and for a subject no parent records.
	 */
	@Nullable
	public TreeEntry getEntry(@NotNull UrlFactory subject) {
		for (List<TreeEntry> children : entries.values()) {
			for (TreeEntry child : children) {
				if (subject.equals(child.getTarget())) {
					return child;
				}
			}
		}
		return null;
	}

	public void put(@NotNull ModelNode node) {
		nodes.put(node.getPath(), node);
	}

	/**
	 * Sets the submodule entries the subject's repository records; the repositories of entries no longer recorded leave the tree.
	 */
	public void setEntries(@NotNull UrlFactory subject, @NotNull List<TreeEntry> children) {
		final List<TreeEntry> old = entries.put(subject, new ArrayList<>(children));
		if (old != null) {
			for (TreeEntry entry : old) {
				if (children.stream().noneMatch(child -> child.getTarget().equals(entry.getTarget()))) {
					remove(entry.getTarget());
				}
			}
		}
	}

	@NotNull
	public List<TreeEntry> getEntries(@NotNull UrlFactory subject) {
		return new ArrayList<>(entries.getOrDefault(subject, new ArrayList<>()));
	}

	private void remove(@NotNull UrlFactory subject) {
		nodes.remove(subject);
		final List<TreeEntry> children = entries.remove(subject);
		if (children != null) {
			for (TreeEntry child : children) {
				remove(child.getTarget());
			}
		}
	}

	@NotNull
	private static Map<UrlFactory, List<TreeEntry>> copy(@NotNull Map<UrlFactory, List<TreeEntry>> entries) {
		final Map<UrlFactory, List<TreeEntry>> copy = new HashMap<>();
		entries.forEach((subject, children) -> copy.put(subject, new ArrayList<>(children)));
		return copy;
	}
}

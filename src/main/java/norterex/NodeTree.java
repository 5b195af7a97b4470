package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repositories of a model by their subject, the root and the submodules below it, with the submodule entries each
 * repository records.
 */
public class NodeTree {
	final Map<UrlFactory, TreeNode> nodes;
	final Map<UrlFactory, List<TreeEntry>> entries;

	public interface Visitor {
		@NotNull
		VisitResult visit(@NotNull UrlFactory subject, @Nullable TreeNode node, @Nullable UrlFactory parent, @NotNull List<TreeEntry> children, int depth,
		                  @NotNull TreeOrder order);
	}

	public NodeTree() {
		this(new HashMap<>(), new HashMap<>());
	}

	NodeTree(@NotNull Map<UrlFactory, TreeNode> nodes, @NotNull Map<UrlFactory, List<TreeEntry>> entries) {
		this.nodes = nodes;
		this.entries = entries;
	}

	@Nullable
	public TreeNode get(@NotNull UrlFactory subject) {
		return nodes.get(subject);
	}

	/**
	 * Visits the subject and, unless told to skip them, the repositories of the tree its entries lead to.
	 */
	public void visit(@NotNull UrlFactory subject, @NotNull TreeOrder order, @NotNull Visitor visitor) {
		visit(subject, null, 0, order, visitor);
	}

	private void visit(@NotNull UrlFactory subject, @Nullable UrlFactory parent, int depth, @NotNull TreeOrder order, @NotNull Visitor visitor) {
		final List<TreeEntry> children = new ArrayList<>(entries.getOrDefault(subject, Collections.emptyList()));
		if (visitor.visit(subject, nodes.get(subject), parent, children, depth, order) == VisitResult.skipChildren) {
			return;
		}
		for (TreeEntry child : children) {
			if (nodes.containsKey(child.getTarget())) {
				visit(child.getTarget(), subject, depth + 1, order, visitor);
			}
		}
	}
}

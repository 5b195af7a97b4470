package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state of one walk over a {@link CommitGraph}.
 */
public class GraphWalker {
	public interface ParentCallback {
		/**
		 * @param reached whether the walk has reached the parent already
		 * @return whether to go on with the next parent
		 */
		boolean visit(@NotNull CommitNode parent, int index, boolean reached) throws GitException;
	}

	private final boolean[] reached;

	GraphWalker(int nodeCount) {
		this.reached = new boolean[nodeCount];
	}

	boolean mark(@NotNull CommitNode node) {
		final boolean first = !reached[node.getLevel()];
		reached[node.getLevel()] = true;
		return first;
	}

	/**
	 * Hands the parents of 'node' that are in the graph to 'callback', in parent order, until it returns false.
	 */
	public void visitParents(@NotNull CommitNode node, @NotNull ParentCallback callback) throws GitException {
		for (int i = 0; i < node.parents.size(); i++) {
			final CommitNode parent = node.parents.get(i);
			if (!parent.isPlaceholder() && !callback.visit(parent, i, reached[parent.getLevel()])) {
				return;
			}
		}
	}
}

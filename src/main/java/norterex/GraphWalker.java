package norterex;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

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

	public interface PathCallback {
		/**
		 * @param depth how many commits lie between the start and this commit
		 * @param path the commits from the start down to this commit's child
		 * @return whether to go on to the commit's parents
		 */
		boolean visit(@NotNull CommitNode node, int depth, @NotNull List<CommitNode> path) throws GitException;
	}

	@NotNull
	final CommitSource source;
	private final BitSet reached = new BitSet();

	GraphWalker(@NotNull CommitSource source) {
		this.source = source;
	}

	boolean mark(@NotNull CommitNode node) {
		final boolean first = !reached.get(node.getLevel());
		reached.set(node.getLevel());
		return first;
	}

	@Nullable
	public CommitNode findNode(@NotNull CommitId commitId) {
		return source.find(commitId);
	}

	/**
	 * Hands the parents of 'node' that are in the graph to 'callback', in parent order, until it returns false.
	 */
	public void visitParents(@NotNull CommitNode node, @NotNull ParentCallback callback) throws GitException {
		for (int i = 0; i < node.parents.size(); i++) {
			final CommitNode parent = node.parents.get(i);
			if (!parent.isPlaceholder() && !callback.visit(parent, i, reached.get(parent.getLevel()))) {
				return;
			}
		}
	}

	/**
	 * Walks depth-first from 'start' to its ancestors, each commit once, going on to a commit's parents where the
	 * callback returns true.
	 */
	public void walkFrom(@NotNull CommitNode start, @NotNull PathCallback callback) throws GitException {
		final BitSet visited = new BitSet();
		final List<CommitNode> path = new ArrayList<>();
		final Deque<Object[]> stack = new ArrayDeque<>();
		stack.push(new Object[]{start, 0});
		while (!stack.isEmpty()) {
			final Object[] entry = stack.pop();
			final CommitNode node = (CommitNode) entry[0];
			final int depth = (Integer) entry[1];
			if (node.isPlaceholder() || visited.get(node.getLevel())) {
				continue;
			}
			visited.set(node.getLevel());
			path.subList(depth, path.size()).clear();
			if (callback.visit(node, depth, path)) {
				path.add(node);
				for (int i = node.parents.size() - 1; i >= 0; i--) {
					stack.push(new Object[]{node.parents.get(i), depth + 1});
				}
			}
		}
	}
}

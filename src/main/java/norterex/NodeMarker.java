/*
 * Marks commit nodes in a BitSet indexed by node level, sized to the walk's node count and growing
 * past it.
 */
package norterex;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;

/**
 * Marks commits of a commit graph.
 */
final class NodeMarker {
	private final BitSet marks;

	NodeMarker(@NotNull WalkContext context) {
		marks = new BitSet(context.getNodeCount());
	}

	void mark(@NotNull CommitNode node) {
		marks.set(node.getLevel());
	}

	boolean isMarked(@NotNull CommitNode node) {
		return marks.get(node.getLevel());
	}
}

/*
 * Marks the walk's nodes with two flags, ROOT for the reach roots and NAMED for the named refs,
 * then has process return stop where propagate yields an empty result and regular otherwise. Calls
 * go start, then process for the walked commits, then finish. isReported reads the NAMED flag only
 * through the graph that finish supplies.
 */
package norterex;

import java.util.BitSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the commits that the commits of the reported refs (remote branches, tags) reach, and those only other roots reach.
 */
public final class ReachabilityCalculator extends NodeFlags {
	private static final int ROOT = 0;
	private static final int NAMED = 1;

	/**
	 * Set to null by start and given a value only by finish, so isReported answers false between
	 * those calls.
	 */
	@Nullable
	private CommitGraph graph;

	private ReachabilityCalculator() {
	}

	@NotNull
	public static ReachabilityCalculator create() {
		return new ReachabilityCalculator();
	}

	@NotNull
	public static ReachabilityCalculator reuse(@Nullable ReachabilityCalculator calculator) {
		return calculator != null ? calculator : create();
	}

	public void start(@NotNull RefSets refSets, @NotNull GraphWalker walk, @NotNull WalkContext context) {
		clear(context.getNodeCount());
		graph = null;
		mark(refSets.reachRoots, ROOT, walk);
		mark(refSets.names, NAMED, walk);
	}

	private void mark(@NotNull Iterable ids, int flag, @NotNull GraphWalker walk) {
		for (Object id : ids) {
			// Null ids, and ids the walk has no node for, are skipped without error.
			final CommitNode node = id != null ? walk.findNode((CommitId) id) : null;
			if (node != null) {
				flags(node).set(flag);
			}
		}
	}

	@NotNull
	public ValidationMode process(@NotNull CommitNode commit, @NotNull GraphWalker walk) {
		return propagate(commit).isEmpty() ? ValidationMode.stop : ValidationMode.regular;
	}

	public void finish(@NotNull CommitGraph graph) {
		this.graph = graph;
	}

	/**
	 * Whether the commit of a reported ref reaches the commit.
	 */
	boolean isReported(@NotNull CommitId commitId) {
		final CommitNode node = graph != null ? graph.findNode(commitId) : null;
		return node != null && flags(node).get(NAMED);
	}
}

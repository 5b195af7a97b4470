package norterex;

import java.util.Arrays;
import java.util.BitSet;

import org.jetbrains.annotations.NotNull;

/**
 * Flags per commit of a commit graph, handed on from each commit to its parents; the base of the commit net's calculators.
 */
abstract class NodeFlags {
	private BitSet[] cells = new BitSet[0];
	private int allocatedCells;
	private long processedNodes;

	void clear(int nodeCount) {
		cells = new BitSet[nodeCount];
		allocatedCells = 0;
	}

	@NotNull
	BitSet flags(@NotNull CommitNode node) {
		final int level = node.getLevel();
		if (level >= cells.length) {
			cells = Arrays.copyOf(cells, Math.max(level + 1, cells.length * 2));
		}
		if (cells[level] == null) {
			cells[level] = new BitSet();
			allocatedCells++;
		}
		return cells[level];
	}

	/**
	 * Counts the commit as processed and adds its flags to those of its parents in the graph.
	 */
	@NotNull
	BitSet propagate(@NotNull CommitNode node) {
		processedNodes++;
		final BitSet flags = flags(node);
		for (CommitNode parent : node.parents) {
			if (!parent.isPlaceholder()) {
				flags(parent).or(flags);
			}
		}
		return flags;
	}

	public long getProcessedNodes() {
		return processedNodes;
	}

	public int getAllocatedCells() {
		return allocatedCells;
	}
}

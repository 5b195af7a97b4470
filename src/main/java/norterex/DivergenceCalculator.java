/*
 * Computes ahead and behind counts against HEAD for a set of commits during one graph walk. start
 * gives HEAD bit 0 and each distinct commit its own bit. process is called for each walked commit
 * and counts it against every tracked commit from the flags that propagate returns. getDivergence
 * reads the totals after the walk.
 */
package norterex;

import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Counts for each given commit the commits HEAD has that it lacks (ahead) and those it has that HEAD lacks (behind).
 */
public final class DivergenceCalculator extends NodeFlags {
	/**
	 * HEAD uses bit 0, and the commit at index i uses bit i + 1.
	 */
	private static final int HEAD = 0;

	private final Map<CommitId, Integer> indexes = new LinkedHashMap<>();
	private int[] ahead = new int[0];
	private int[] behind = new int[0];
	private boolean hasHead;

	private DivergenceCalculator() {
	}

	@NotNull
	public static DivergenceCalculator create() {
		return new DivergenceCalculator();
	}

	@NotNull
	public static DivergenceCalculator reuse(@Nullable DivergenceCalculator calculator) {
		return calculator != null ? calculator : create();
	}

	/**
	 * start must be called before process. It resets the flags to the walk's node count and drops
	 * the previous commits and counts.
	 */
	public void start(@NotNull List commitIds, @NotNull GraphWalker walk, @NotNull WalkContext context) {
		clear(context.getNodeCount());
		indexes.clear();
		final CommitId headId = context.getHeadCommit();
		final CommitNode head = headId != null ? walk.findNode(headId) : null;
		hasHead = head != null;
		if (head != null) {
			flags(head).set(HEAD);
		}
		for (Object id : commitIds) {
			final CommitNode node = walk.findNode((CommitId) id);
			// Unknown ids and duplicates are skipped, so each commit gets exactly one index and
			// one bit.
			if (node != null && !indexes.containsKey(node.getId())) {
				indexes.put(node.getId(), indexes.size());
				// After the put, size equals the index plus one. For example, the first commit has
				// index 0 and sets bit 1, which is the bit process reads for i = 0.
				flags(node).set(indexes.size());
			}
		}
		ahead = new int[indexes.size()];
		behind = new int[indexes.size()];
	}

	@NotNull
	public ValidationMode process(@NotNull CommitNode commit, @NotNull GraphWalker walk) {
		final BitSet flags = propagate(commit);
		final boolean fromHead = flags.get(HEAD);
		for (int i = 0; i < ahead.length; i++) {
			final boolean fromCommit = flags.get(i + 1);
			// A node carrying HEAD's bit but not commit i's bit adds to ahead. The reverse adds to
			// behind. A node with both bits, or neither, counts for nothing.
			if (fromHead && !fromCommit) {
				ahead[i]++;
			}
			else if (fromCommit && !fromHead) {
				behind[i]++;
			}
		}
		// A node with no bits set returns stop.
		return flags.isEmpty() ? ValidationMode.stop : ValidationMode.regular;
	}

	public void finish() {
	}

	@Nullable
	public Divergence getDivergence(@NotNull CommitId commitId) {
		final Integer index = indexes.get(commitId);
		// Without a HEAD node, or for an id not passed to start, there is no divergence, and the
		// result is null.
		return hasHead && index != null ? new Divergence(ahead[index], behind[index]) : null;
	}
}

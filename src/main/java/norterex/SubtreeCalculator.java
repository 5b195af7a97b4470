/*
 * Marks, for each walked commit, which subtree prefixes it contains, using one bit per distinct
 * prefix in the NodeFlags bitsets. start resets the state and sets a prefix's bit on each cached
 * merge commit found in the walk. process records commits in walk order, and finish goes back over
 * that record in reverse, OR-ing each parent's bits into the commit. The calls must come in the
 * order start, process for each commit, then finish, before containsPrefix answers.
 */
package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds which walked commits contain the subtrees the subtree cache knows: those that reach the merge of a subtree.
 */
public final class SubtreeCalculator extends NodeFlags {
	/**
	 * Maps each prefix to its bit index, handed out as the map's size at insertion: 0, 1, 2 and so
	 * on.
	 */
	private final Map<PathPrefix, Integer> prefixes = new LinkedHashMap<>();
	/**
	 * Commits in the order process saw them; finish reads this list backwards and then empties it.
	 */
	private final List<CommitNode> processed = new ArrayList<>();

	private SubtreeCalculator() {
	}

	@NotNull
	public static SubtreeCalculator create() {
		return new SubtreeCalculator();
	}

	@NotNull
	public static SubtreeCalculator reuse(@Nullable SubtreeCalculator calculator) {
		return calculator != null ? calculator : create();
	}

	public void start(@NotNull GraphWalker walk, @NotNull WalkContext context, @NotNull SubtreeCache subtreeCache) throws GitException {
		clear(context.getNodeCount());
		prefixes.clear();
		processed.clear();
		// Unchecked cast of the cache's ids to SubtreeOrigin.
		for (SubtreeOrigin origin : (Collection<SubtreeOrigin>) subtreeCache.getCachedIds()) {
			final CommitNode merge = walk.findNode(origin.getMerge());
			// Merges absent from this walk are skipped, and their prefix gets no bit from them.
			if (merge != null) {
				final PathPrefix prefix = PathPrefix.of(origin.getPrefix().getPath());
				// A repeated prefix keeps its first index: for origins a, b, a the indexes are a=0
				// and b=1, and the second a's merge also sets bit 0.
				prefixes.putIfAbsent(prefix, prefixes.size());
				flags(merge).set(prefixes.get(prefix));
			}
		}
	}

	@NotNull
	public ValidationMode process(@NotNull CommitNode commit) {
		processed.add(commit);
		flags(commit);
		// With no seeded prefix, returns stop instead of regular.
		return prefixes.isEmpty() ? ValidationMode.stop : ValidationMode.regular;
	}

	/**
	 * Hands the subtrees of each merge on to the commits that reach it, parents before children.
	 */
	public void finish() {
		// For the OR to carry bits all the way down, a commit's parents must sit later in the
		// processed list than the commit itself.
		for (int i = processed.size() - 1; i >= 0; i--) {
			final CommitNode node = processed.get(i);
			final BitSet flags = flags(node);
			for (CommitNode parent : node.parents) {
				// Placeholder parents contribute no bits.
				if (!parent.isPlaceholder()) {
					flags.or(flags(parent));
				}
			}
		}
		processed.clear();
	}

	@NotNull
	public Set getSubtrees() {
		// One Subtree per known prefix, each holding just that single prefix.
		final Set result = new HashSet();
		for (PathPrefix prefix : prefixes.keySet()) {
			result.add(new Subtree(Collections.singleton(prefix)));
		}
		return result;
	}

	public boolean containsPrefix(@NotNull CommitNode commit, @NotNull PathPrefix prefix) {
		// An unknown prefix gives false without reading any flags.
		final Integer index = prefixes.get(prefix);
		return index != null && flags(commit).get(index);
	}
}

package norterex;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Gives each commit of the graph a row and a lane.
 */
public final class GraphLayouter {
	private GraphLayouter() {
	}

	/**
	 * @param items  the commits in row order, every commit before its parents
	 * @param hidden the ids of the commits left out of the rows
	 * @return the placed items, one per row
	 */
	@NotNull
	public static List<Object> layout(@NotNull List<GraphItem> items, @NotNull LayoutPolicy policy, @NotNull LayoutStrategy strategy, @NotNull Set<?> hidden) {
		final List<Object> rows = new ArrayList<>();
		final Map<CommitId, Integer> reserved = new HashMap<>();
		final BitSet used = new BitSet();
		for (GraphItem item : items) {
			if (hidden.contains(item.getCommitId())) {
				continue;
			}
			Integer lane = reserved.remove(item.getCommitId());
			if (lane == null) {
				lane = policy.pickLane(used);
				used.set(lane);
			}
			item.place(rows.size(), lane);
			rows.add(item);

			boolean passedOn = false;
			final List<CommitId> parents = item.getParents();
			final int continuing = strategy.continuingParent(item);
			for (int i = 0; i < parents.size(); i++) {
				final CommitId parent = parents.get(i);
				if (hidden.contains(parent) || reserved.containsKey(parent)) {
					continue;
				}
				if (i == continuing) {
					reserved.put(parent, lane);
					passedOn = true;
				} else {
					final int parentLane = policy.pickLane(used);
					used.set(parentLane);
					reserved.put(parent, parentLane);
				}
			}
			if (!passedOn) {
				used.clear(lane);
			}
		}
		return rows;
	}
}

package norterex;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A run of the Log's commit filter that keeps the graph's shape: besides the matching commits it keeps the merges
 * that brought a matching commit in through a merged parent, or with alwaysIncludeMerges every merge by which a
 * matching commit is reachable.
 */
public class TopoFilter extends SimpleFilter {
	private final boolean alwaysIncludeMerges;

	public TopoFilter(@Nullable FilterContext context, @NotNull FilterOutput output, @NotNull FilterView view, boolean alwaysIncludeMerges) {
		super(context, output, view);
		this.alwaysIncludeMerges = alwaysIncludeMerges;
	}

	@NotNull
	@Override
	boolean[] keep(@NotNull List<GraphNode> nodes, @NotNull boolean[] matched) {
		final Map<CommitId, Integer> indexes = new HashMap<>();
		for (int i = 0; i < nodes.size(); i++) {
			indexes.put(nodes.get(i).getCommitId(), i);
		}
		final boolean[] reaches = new boolean[nodes.size()];
		final boolean[] kept = matched.clone();
		for (int i = nodes.size() - 1; i >= 0; i--) {
			final List<CommitId> parents = nodes.get(i).getParentIds();
			boolean mergedIn = false;
			reaches[i] = matched[i];
			for (int p = 0; p < parents.size(); p++) {
				final Integer parent = indexes.get(parents.get(p));
				if (parent != null && reaches[parent]) {
					reaches[i] = true;
					mergedIn |= p > 0;
				}
			}
			if (parents.size() > 1 && (alwaysIncludeMerges ? reaches[i] : mergedIn)) {
				kept[i] = true;
			}
		}
		return kept;
	}
}

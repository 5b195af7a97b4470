package norterex;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Left arrow in the Log's graph table: moves the selection from the focused row to the first node
 * linked above it, unless that one is not read yet.
 */
class KeyAction implements Runnable {
	@NotNull
	private final GraphLoadOwner owner;
	@NotNull
	private final GraphTable table;

	KeyAction(@NotNull GraphLoadOwner owner, @NotNull GraphTable table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void run() {
		final TableRow lead = table.getLeadSelection();
		if (!(lead instanceof GraphNode)) {
			return;
		}
		final List<GraphNode> targets = getTargets((GraphNode) lead);
		if (targets.isEmpty() || owner.hasPendingCommit(targets.get(0))) {
			return;
		}
		table.setSelection(true, Collections.singletonList(targets.get(0)));
	}

	@NotNull
	protected List<GraphNode> getTargets(@NotNull GraphNode node) {
		return node.getNodesAbove();
	}
}

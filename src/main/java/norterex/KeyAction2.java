package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The Right arrow in the Log's graph table: moves the selection to the first node linked below, the first parent
 * of a commit.
 */
final class KeyAction2 extends KeyAction {
	KeyAction2(@NotNull GraphLoadOwner owner, @NotNull GraphTable table) {
		super(owner, table);
	}

	@NotNull
	@Override
	protected List<GraphNode> getTargets(@NotNull GraphNode node) {
		return node.getNodesBelow();
	}
}

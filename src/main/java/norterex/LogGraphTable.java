package norterex;

import java.util.List;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Log's graph table, which lets its model choose the selection after an update: a pending
 * selection is remembered while the update is not a reset, and restored after a ref-only update.
 */
final class LogGraphTable extends GraphTable {
	private final LogGraphModel model;

	LogGraphTable(@NotNull LogGraphModel model, @NotNull Composite parent, @NotNull GraphTableSource source, @NotNull GraphRenderer renderer) {
		super(parent, source);
		this.model = model;
		renderer.setControl(getControl());
	}

	@Nullable
	@Override
	protected DiffResultPair<Set<GraphNode>, Boolean> chooseSelection(@NotNull List<GraphNode> before, @NotNull Set<GraphNode> selectedBefore, boolean reset, @NotNull List<GraphNode> after) {
		return model.chooseCommit(before, selectedBefore, !reset, after, isSelectionPending());
	}
}

package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commits selected in the Log's graph table, as items for views that follow that selection.
 */
public final class GraphTableSelection implements ItemSource {
	@NotNull
	private final GraphTable table;

	public GraphTableSelection(@NotNull GraphTable table) {
		this.table = table;
	}

	@Override
	@NotNull
	public List getItems() {
		return new ArrayList<>(table.getSelection());
	}
}

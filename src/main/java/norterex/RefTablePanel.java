package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Log panel listing refs in a table: its selected refs.
 */
interface RefTablePanel {
	@NotNull
	List<RefNode> getSelectedRefs();

	/**
	 * The stash of the one selected row; null where it is none.
	 */
	@Nullable
	default StashEntry getSelectedStash() {
		return null;
	}

	/**
	 * The refs the selected rows of the table stand for; none without a table.
	 */
	@NotNull
	static List<RefNode> getSelectedRefs(@Nullable Table table) {
		final List<RefNode> refs = new ArrayList<>();
		if (table == null || table.isDisposed()) {
			return refs;
		}
		for (TableItem item : table.getSelection()) {
			if (item.getData() instanceof RefNode) {
				refs.add((RefNode) item.getData());
			}
		}
		return refs;
	}
}

package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Puts the files of a file list into its table.
 */
public final class TableFiller {
	private TableFiller() {
	}

	/**
	 * Shows the items in the columns with the given titles (all if none are given); a compare view leaves the unchanged
	 * files out.
	 */
	public static void fill(@NotNull List items, @NotNull Set columns, boolean compareMode, @NotNull FileTable view) {
		final List<Object> rows = new ArrayList<>();
		for (Object item : items) {
			if (!compareMode || !(item instanceof LogFileRow) || ((LogFileRow) item).getChangeType() != ChangeType.UNCHANGED) {
				rows.add(item);
			}
		}
		if (!columns.isEmpty()) {
			view.showColumns(columns);
		}
		view.setRows(rows);
	}
}

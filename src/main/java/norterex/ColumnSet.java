package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The columns of a table of repositories: those shown at first, then those the user may add, and
 * how many columns are shown by default.
 */
public final class ColumnSet {
	private final List shownColumns;
	private final List optionalColumns;
	private final int defaultCount;

	public ColumnSet(@NotNull List shownColumns, @NotNull List optionalColumns, int defaultCount) {
		this.shownColumns = new ArrayList(shownColumns);
		this.optionalColumns = new ArrayList(optionalColumns);
		this.defaultCount = defaultCount;
	}
}

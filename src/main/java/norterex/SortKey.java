package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A column a table sorts its rows by, by the column's title, and in which direction.
 */
public final class SortKey {
	@NotNull
	private final String columnTitle;
	private final boolean descending;

	public SortKey(@NotNull String columnTitle, boolean descending) {
		this.columnTitle = columnTitle;
		this.descending = descending;
	}

	@NotNull
	public String getColumnTitle() {
		return columnTitle;
	}

	public boolean isDescending() {
		return descending;
	}
}

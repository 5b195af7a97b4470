package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A column whose rows come untyped: it writes its cells with styles and sorts its rows by its own order.
 */
public abstract class ColumnBase extends SortableColumn<Object> {
	protected ColumnBase(@NotNull String title) {
		super(title);
	}

	protected abstract void addRowDetails(@NotNull Object row, @NotNull OutputSink sink);

	public abstract int compareRows(@NotNull Object first, @NotNull Object second, boolean descending);

	@Override
	protected final void renderCell(@NotNull Object row, @NotNull OutputSink sink) {
		addRowDetails(row, sink);
	}

	@Override
	public final int compareRepositories(@NotNull Object left, @NotNull Object right, boolean descending) {
		return compareRows(left, right, descending);
	}
}

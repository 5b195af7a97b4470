package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A column that renders its cells with styles and sorts its rows by its own order.
 */
public abstract class SortableColumn<R> extends TextColumn<R> {
	protected SortableColumn(@NotNull String title) {
		super(title);
	}

	protected abstract void renderCell(@NotNull R row, @NotNull OutputSink sink);

	/**
	 * Negative, zero or positive as the left row goes before, with or after the right one.
	 */
	public abstract int compareRepositories(@NotNull R left, @NotNull R right, boolean descending);

	@Override
	protected final String getText(@NotNull R row) {
		final OutputSink sink = new OutputSink();
		renderCell(row, sink);
		return sink.toString();
	}

	@Override
	protected final void appendCellText(@NotNull R row, @NotNull OutputSink sink) {
		renderCell(row, sink);
	}
}

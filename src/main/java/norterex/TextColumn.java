package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A table column whose cells show text taken from their row.
 */
public abstract class TextColumn<R> {
	private final String title;
	private ColumnAlignment alignment = ColumnAlignment.LEFT;

	protected TextColumn(@NotNull String title) {
		this.title = title;
	}

	@NotNull
	public final String getTitle() {
		return title;
	}

	protected final void setAlignment(@NotNull ColumnAlignment alignment) {
		this.alignment = alignment;
	}

	/**
	 * The plain text of the row's cell, also used to sort and copy; null for an empty cell.
	 */
	@Nullable
	protected String getText(@NotNull R row) {
		return getCellText(row);
	}

	/**
	 * The cell's text for a row of any type; columns that take their rows untyped give it instead of {@link #getText}.
	 */
	@Nullable
	protected String getCellText(@NotNull Object value) {
		return null;
	}

	/**
	 * Writes the cell's text, with styles, as it is shown.
	 */
	protected void appendCellText(@NotNull R row, @NotNull OutputSink sink) {
		String text = getText(row);
		if (text != null) {
			sink.append(text);
		}
	}

	protected boolean isSortable() {
		return true;
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A text column that orders its rows by its own comparison.
 */
public abstract class SortableTextColumn<R> extends TextColumn<R> {
	protected SortableTextColumn(@NotNull String title) {
		super(title);
	}

	/**
	 * Negative, zero or positive as the first row goes before, with or after the second one.
	 */
	public abstract int compare(@NotNull Object first, @NotNull Object second, boolean ascending);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A text column whose rows are ordered by how they changed.
 */
public abstract class Column<R> extends TextColumn<R> {
	protected Column(@NotNull String title) {
		super(title);
	}

	/**
	 * Negative, zero or positive as the first row goes before, with or after the second one in the given direction.
	 */
	public abstract int compareChanges(@NotNull R lhs, @NotNull R rhs, boolean forward);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A column of the log's table: its title, how it shows a row and how it orders rows.
 */
public abstract class LogTableColumn {
	private final String title;

	protected LogTableColumn(@NotNull String title) {
		this.title = title;
	}

	@NotNull
	public String getTitle() {
		return title;
	}

	protected abstract boolean isSortable();

	public abstract String format(@NotNull Object o);

	public abstract int compare(@NotNull Object o1, @NotNull Object o2, boolean ascending);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One aligned line of a change list.
 */
public final class LineEntry {
	@NotNull
	private final String text;

	private LineEntry(@NotNull String text) {
		this.text = text;
	}

	@NotNull
	public static LineEntry of(@NotNull String text) {
		return new LineEntry(text);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The text of one side of a diff.
 */
public final class SideText {
	@NotNull
	public final String text;

	SideText(@NotNull String text) {
		this.text = text;
	}

	@NotNull
	public static SideText read(@NotNull TextReader reader) {
		return new SideText(reader.readAll());
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts of labels that an input follows.
 */
public final class LabelText {
	private LabelText() {
	}

	/**
	 * The text with a closing colon: "Name" gives "Name:".
	 */
	@NotNull
	public static String toLabel(@NotNull String text) {
		return text.endsWith(":") ? text : text + ":";
	}
}

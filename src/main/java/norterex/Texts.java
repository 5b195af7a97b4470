package norterex;

import org.jetbrains.annotations.NotNull;

public final class Texts {
	private Texts() {
	}

	/**
	 * The text in the language of the user interface.
	 */
	@NotNull
	public static String $(@NotNull String text) {
		return Labels.translate(text);
	}
}

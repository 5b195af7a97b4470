package norterex;

import java.util.MissingResourceException;

import org.jetbrains.annotations.NotNull;

/**
 * Translates the program's texts with the message bundle.
 */
public final class Localization {
	private Localization() {
	}

	/**
	 * The text in the user's language where the bundle has it, else the text itself.
	 */
	@NotNull
	public static String translate(@NotNull String text) {
		try {
			return Messages.getResources().getString(text);
		}
		catch (MissingResourceException e) {
			return text;
		}
	}
}

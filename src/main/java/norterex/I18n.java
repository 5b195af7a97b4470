package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Texts shown to the user; English is the only language.
 */
public final class I18n {
	private I18n() {
	}

	@NotNull
	public static String get(@NotNull String text) {
		return text;
	}
}

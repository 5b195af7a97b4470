package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the preference pages.
 */
public final class PreferenceTexts {
	private PreferenceTexts() {
	}

	@NotNull
	public static String privacyTitle() {
		return "Privacy";
	}
}

/*
 * Holds two fixed texts: the name of the file state display feature and where its settings are.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class FileStateTexts {
	private FileStateTexts() {
	}

	@NotNull
	public static String getFeatureName() {
		return "file state display";
	}

	@NotNull
	public static String getSettingsLocation() {
		return "the Preferences, section User Interface.";
	}
}

/*
 * Holds the fixed label of the option to save as user settings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class DialogTexts {
	private DialogTexts() {
	}

	@NotNull
	public static String getSaveAsUserSettings() {
		return "Save as user settings";
	}
}

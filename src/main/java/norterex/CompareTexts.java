/*
 * Holds the compare command's fixed title and description strings. The class cannot be
 * instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the compare command.
 */
public final class CompareTexts {
	private CompareTexts() {
	}

	@NotNull
	public static String title() {
		return "Compare";
	}

	@NotNull
	public static String description() {
		return "Compare the selected file with its other version.";
	}
}

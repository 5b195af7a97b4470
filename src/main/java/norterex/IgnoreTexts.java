/*
 * Supplies the constant title and description strings shown for the ignore command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the ignore command.
 */
public final class IgnoreTexts {
	private IgnoreTexts() {
	}

	@NotNull
	public static String title() {
		return "Ignore";
	}

	@NotNull
	public static String description() {
		return "Add the selected files to an ignore list.";
	}
}

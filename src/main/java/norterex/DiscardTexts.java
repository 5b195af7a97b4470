/*
 * Supplies the fixed title and description strings for the discard command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the discard command.
 */
public final class DiscardTexts {
	private DiscardTexts() {
	}

	@NotNull
	public static String title() {
		return "Discard";
	}

	@NotNull
	public static String description() {
		return "Discard the local changes of the selected files.";
	}
}

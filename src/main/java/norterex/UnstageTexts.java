/*
 * Returns the fixed English title and description of the unstage command; nothing here is computed
 * or looked up.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the unstage command.
 */
public final class UnstageTexts {
	private UnstageTexts() {
	}

	@NotNull
	public static String title() {
		return "Unstage";
	}

	@NotNull
	public static String description() {
		return "Remove the changes of the selected files from the Index.";
	}
}

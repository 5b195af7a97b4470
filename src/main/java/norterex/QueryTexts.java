/*
 * Non-instantiable holder with static getters for the fixed title and description of the Blame and
 * Investigate commands.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the query commands.
 */
public final class QueryTexts {
	private QueryTexts() {
	}

	@NotNull
	public static String blameTitle() {
		return "Blame";
	}

	@NotNull
	public static String blameDescription() {
		return "Show who last changed each line of the selected file.";
	}

	@NotNull
	public static String investigateTitle() {
		return "Investigate";
	}

	@NotNull
	public static String investigateDescription() {
		return "Find the commits that changed a selected text.";
	}
}

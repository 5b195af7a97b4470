/*
 * Supplies the fixed title and description of the revert command through static methods of a class
 * that can't be instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the revert command.
 */
public final class RevertTexts {
	private RevertTexts() {
	}

	@NotNull
	public static String title() {
		return "Revert";
	}

	@NotNull
	public static String description() {
		return "Create a commit that reverts the changes of the selected commit.";
	}
}

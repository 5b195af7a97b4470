/*
 * Holds the fixed title and description of the cherry-pick command, served by static methods of a
 * class that cannot be instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the cherry-pick command.
 */
public final class CherryPickTexts {
	private CherryPickTexts() {
	}

	@NotNull
	public static String title() {
		return "Cherry-Pick";
	}

	@NotNull
	public static String description() {
		return "Apply the changes of the selected commit to the current branch.";
	}
}

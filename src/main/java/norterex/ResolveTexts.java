/*
 * Supplies the fixed title and description of the resolve command through static methods of a
 * class that can't be instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the resolve command.
 */
public final class ResolveTexts {
	private ResolveTexts() {
	}

	@NotNull
	public static String title() {
		return "Resolve";
	}

	@NotNull
	public static String description() {
		return "Mark the selected conflicting files as resolved.";
	}
}

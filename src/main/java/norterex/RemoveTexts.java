/*
 * Static methods return the fixed English title and description of the remove command; a private
 * constructor keeps the class from being instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the remove command.
 */
public final class RemoveTexts {
	private RemoveTexts() {
	}

	@NotNull
	public static String title() {
		return "Remove";
	}

	@NotNull
	public static String description() {
		return "Remove the selected files from version control.";
	}
}

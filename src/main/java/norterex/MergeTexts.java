/*
 * Fixed English texts for the merge command: its title, its description and its abort label.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the merge command.
 */
public final class MergeTexts {
	private MergeTexts() {
	}

	@NotNull
	public static String title() {
		return "Merge";
	}

	@NotNull
	public static String description() {
		return "Merge a branch into the current branch.";
	}

	@NotNull
	public static String abortLabel() {
		return "Abort Merge...";
	}
}

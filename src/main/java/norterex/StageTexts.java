/*
 * Returns the stage command's fixed title and description; StageCommand takes its title from here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the stage command.
 */
public final class StageTexts {
	private StageTexts() {
	}

	@NotNull
	public static String title() {
		return "Stage";
	}

	@NotNull
	public static String description() {
		return "Stage the changes of the selected files.";
	}
}

/*
 * Supplies the fixed descriptions of the Log commands: one for the whole repository, one for
 * selected files or directories.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the Log commands.
 */
public final class LogTexts {
	private LogTexts() {
	}

	@NotNull
	public static String logDescription() {
		return "Open the Log of the repository.";
	}

	@NotNull
	public static String selectionDescription() {
		return "Open the Log of the selected files or directories.";
	}
}

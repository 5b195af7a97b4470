package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the commit command.
 */
public final class CommitTexts {
	private CommitTexts() {
	}

	@NotNull
	public static String title() {
		return "Commit";
	}

	@NotNull
	public static String description() {
		return "Commit the staged changes.";
	}
}

/*
 * Fixed English titles and descriptions for the commands that undo the last commit or edit its
 * message; every method returns a constant string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the commands on the last commit.
 */
public final class LastCommitTexts {
	/**
	 * Private, so the class is never instantiated.
	 */
	private LastCommitTexts() {
	}

	@NotNull
	public static String undoTitle() {
		return "Undo Commit";
	}

	@NotNull
	public static String undoDescription() {
		return "Undo the last commit and keep its changes in the Index.";
	}

	@NotNull
	public static String editTitle() {
		return "Edit Commit";
	}

	@NotNull
	public static String editDescription() {
		return "Edit the message of the last commit.";
	}
}

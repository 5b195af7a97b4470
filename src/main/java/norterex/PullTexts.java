/*
 * Non-instantiable holder whose two static getters return the fixed title and description of the
 * pull command.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the pull command.
 */
public final class PullTexts {
	private PullTexts() {
	}

	@NotNull
	public static String title() {
		return "Pull";
	}

	@NotNull
	public static String description() {
		return "Fetch from the remote repository and merge into or rebase the current branch.";
	}
}

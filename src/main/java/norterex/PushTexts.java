/*
 * Non-instantiable holder whose static getters return fixed titles and descriptions for three push
 * commands: the plain push, the push to a chosen branch, and the push for review.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the push commands.
 */
public final class PushTexts {
	private PushTexts() {
	}

	@NotNull
	public static String pushTitle() {
		return "Push";
	}

	@NotNull
	public static String pushDescription() {
		return "Push the local commits to the remote repository.";
	}

	@NotNull
	public static String pushToTitle() {
		return "Push To";
	}

	@NotNull
	public static String pushToDescription() {
		return "Push a branch to a chosen remote branch.";
	}

	@NotNull
	public static String gerritTitle() {
		return "Push to Gerrit";
	}

	@NotNull
	public static String gerritDescription() {
		return "Push the current branch to Gerrit for review.";
	}
}

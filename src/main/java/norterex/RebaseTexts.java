package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the rebase commands.
 */
public final class RebaseTexts {
	private RebaseTexts() {
	}

	@NotNull
	public static String rebaseMenuName() {
		return "Rebase";
	}

	@NotNull
	public static String rebaseToHeadDescription() {
		return "Rebase the current branch onto the selected commit.";
	}

	@NotNull
	public static String continueLabel() {
		return "Continue Rebase";
	}

	@NotNull
	public static String stepLabel() {
		return "Step Rebase";
	}

	@NotNull
	public static String skipLabel() {
		return "Skip Commit";
	}
}

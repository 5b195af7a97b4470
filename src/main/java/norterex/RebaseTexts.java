/*
 * Supplies the fixed English texts of the rebase commands: menu names, titles, button labels and
 * the descriptions of continue, skip and abort. Each static method returns a constant string, and
 * the private constructor keeps the class from being instantiated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the rebase commands.
 */
public final class RebaseTexts {
	/**
	 * Only static accessors are offered, so an instance is never needed.
	 */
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

	/**
	 * Returns the same text as rebaseMenuName, but through a separate method, so changing one text
	 * leaves the other as it is.
	 */
	@NotNull
	public static String rebaseTitle() {
		return "Rebase";
	}

	@NotNull
	public static String continueDescription() {
		return "Commit the resolved changes of the current patch and go on with the next one.";
	}

	@NotNull
	public static String skipDescription() {
		return "Drop the current patch and go on with the next one.";
	}

	@NotNull
	public static String abortDescription() {
		return "Stop the rebase and return the branch to the state before the rebase started.";
	}

	@NotNull
	public static String modifyOrSplitCommitTitle() {
		return "Modify or Split Commit";
	}

	@NotNull
	public static String splitOffFilesTitle() {
		return "Split Off Files";
	}

	@NotNull
	public static String splitOffFilesName() {
		return "Split Off";
	}

	@NotNull
	public static String rebaseInteractiveTitle() {
		return "Interactive Rebase";
	}
}

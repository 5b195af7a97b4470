/*
 * Supplies the fixed English texts of the branch and tag commands through static methods, each
 * returning a constant string; nothing is stored or formatted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the branch and tag commands.
 */
public final class BranchTexts {
	/**
	 * Private so the class is never instantiated; callers use only the static methods.
	 */
	private BranchTexts() {
	}

	@NotNull
	public static String addBranchTitle() {
		return "Branch";
	}

	@NotNull
	public static String addBranchDescription() {
		return "Create a new branch at the selected commit.";
	}

	@NotNull
	public static String addTagTitle() {
		return "Tag";
	}

	@NotNull
	public static String addTagDescription() {
		return "Create a new tag at the selected commit.";
	}

	@NotNull
	public static String deleteLabel() {
		return "Delete...";
	}

	@NotNull
	public static String renameLabel() {
		return "Rename...";
	}

	@NotNull
	public static String setTrackingLabel() {
		return "Set Tracked Branch...";
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the question whether to overwrite an existing local branch.
 */
public final class OverwriteTexts {
	private OverwriteTexts() {
	}

	@NotNull
	public static String message(@NotNull String branchName) {
		return "A local branch named '" + branchName + "' already exists. Do you want to overwrite it?";
	}

	@NotNull
	public static String yesLabel() {
		return "Overwrite";
	}

	@NotNull
	public static String noLabel() {
		return "Cancel";
	}
}

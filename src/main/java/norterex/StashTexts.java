/*
 * Returns fixed titles and descriptions for the stash, apply-stash and drop-stash commands as
 * constant strings.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the stash commands.
 */
public final class StashTexts {
	/**
	 * Only static members are used, so no instance is created.
	 */
	private StashTexts() {
	}

	@NotNull
	public static String saveTitle() {
		return "Stash";
	}

	@NotNull
	public static String saveDescription() {
		return "Save the local changes in a stash.";
	}

	@NotNull
	public static String applyTitle() {
		return "Apply Stash";
	}

	@NotNull
	public static String applyDescription() {
		return "Apply the changes of a stash.";
	}

	@NotNull
	public static String dropTitle() {
		return "Drop Stash";
	}

	@NotNull
	public static String dropDescription() {
		return "Delete a stash.";
	}
}

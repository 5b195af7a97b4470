/*
 * Returns the fixed English menu labels of the subtree commands, one static method each, with no
 * state.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the subtree commands.
 */
public final class SubtreeTexts {
	private SubtreeTexts() {
	}

	@NotNull
	public static String addLabel() {
		return "Add Subtree...";
	}

	@NotNull
	public static String pullLabel() {
		return "Pull Subtree...";
	}

	@NotNull
	public static String mergeLabel() {
		return "Merge Subtree...";
	}

	@NotNull
	public static String splitLabel() {
		return "Split Subtree...";
	}

	@NotNull
	public static String pushLabel() {
		return "Push Subtree...";
	}
}

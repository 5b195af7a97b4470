/*
 * Static methods supply fixed English labels and descriptions for fetch and for adding, renaming,
 * removing and re-pointing remotes, each returning its string literal with no lookup.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the remote commands.
 */
public final class RemoteTexts {
	/**
	 * A private constructor keeps the class from being instantiated.
	 */
	private RemoteTexts() {
	}

	@NotNull
	public static String fetchTitle() {
		return "Fetch";
	}

	@NotNull
	public static String fetchDescription() {
		return "Fetch the commits of the remote repository.";
	}

	@NotNull
	public static String addRemoteLabel() {
		return "Add Remote...";
	}

	@NotNull
	public static String renameRemoteLabel() {
		return "Rename Remote...";
	}

	@NotNull
	public static String removeRemoteLabel() {
		return "Remove Remote...";
	}

	@NotNull
	public static String setRemoteUrlLabel() {
		return "Set Remote URL...";
	}
}

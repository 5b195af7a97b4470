package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the submodule dialogs.
 */
public final class SubmoduleTexts {
	private SubmoduleTexts() {
	}

	@NotNull
	public static String registerTitle() {
		return "Register the submodule";
	}

	@NotNull
	public static String registerMessage() {
		return "Enter or choose the URL or path of the repository the submodule is cloned from.";
	}

	@NotNull
	public static String urlLabel() {
		return "URL";
	}

	@NotNull
	public static String syncButtonLabel() {
		return "Synchronize";
	}

	@NotNull
	public static String syncConfiguredTitle() {
		return "The submodule URLs have been synchronized";
	}

	@NotNull
	public static String syncConfiguredMessage() {
		return "The remote URLs configured for the submodules now match the URLs in the .gitmodules file.";
	}

	@NotNull
	public static String addLabel() {
		return "Add Submodule...";
	}

	@NotNull
	public static String updateLabel() {
		return "Update Submodules...";
	}

	@NotNull
	public static String initializeLabel() {
		return "Initialize Submodules...";
	}

	@NotNull
	public static String synchronizeLabel() {
		return "Synchronize Submodules...";
	}

	@NotNull
	public static String removeLabel() {
		return "Remove Submodule...";
	}

	@NotNull
	public static String reassignLabel() {
		return "Reassign Submodule URL...";
	}
}

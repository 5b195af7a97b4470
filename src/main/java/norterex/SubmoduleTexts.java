/*
 * Supplies the fixed English strings of the submodule dialogs and menu entries, one static method
 * each, with no state.
 */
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
		// The text says "Reset", matching resetConfirmMessage and resetConfirmDetail.
		return "Reset Submodule...";
	}

	@NotNull
	public static String syncTitle(@NotNull String name) {
		// The name is inserted as given between single quotes, without escaping.
		return "Synchronize the submodule '" + name + "'";
	}

	@NotNull
	public static String syncMessage() {
		return "Sets the remote URL configured for the submodule to the URL in the .gitmodules file.";
	}

	@NotNull
	public static String syncRecursiveLabel() {
		// Label of the checkbox in the single-submodule sync dialog that asks for an update after
		// the sync.
		return "Update the submodule afterwards";
	}

	@NotNull
	public static String syncAllTitle() {
		return "Synchronize all submodules";
	}

	@NotNull
	public static String syncAllMessage() {
		return "Sets the remote URLs configured for all submodules to the URLs in the .gitmodules file.";
	}

	@NotNull
	public static String syncAllRecursiveLabel() {
		// SubmoduleSyncAction shows this checkbox label and passes the dialog's isRecursive answer
		// to the sync operation.
		return "Update the submodules afterwards";
	}

	@NotNull
	public static String unregisterConfirmMessage(@NotNull UrlFactory path) {
		// The path is concatenated through its toString.
		return "Do you want to unregister the submodule '" + path + "'?";
	}

	@NotNull
	public static String unregisterConfirmDetail() {
		// Shown under unregisterConfirmMessage to say what unregistering removes and what it
		// leaves in place.
		return "The submodule's entry is removed from the repository configuration and its working tree is cleared; the .gitmodules file stays.";
	}

	@NotNull
	public static String resetConfirmMessage(@NotNull String name) {
		// Together with resetConfirmDetail, this forms the confirmation for resetting a submodule
		// to the commit the superproject records.
		return "Do you want to reset the submodule '" + name + "' to the commit the superproject records?";
	}

	@NotNull
	public static String resetConfirmDetail() {
		return "The submodule's working tree is reset to that commit; commits made in the submodule after it may become unreachable.";
	}
}

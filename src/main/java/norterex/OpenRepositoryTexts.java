/*
 * Fixed English strings for the open-repository command: its menu label, dialog title, path field
 * label and the title of the directory chooser.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The texts of the open-repository command.
 */
public final class OpenRepositoryTexts {
	private OpenRepositoryTexts() {
	}

	@NotNull
	public static String label() {
		return "Open Repository...";
	}

	@NotNull
	public static String dialogTitle() {
		return "Open Repository";
	}

	@NotNull
	public static String pathLabel() {
		return "Repository";
	}

	@NotNull
	public static String chooserTitle() {
		return "Select Repository Directory";
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's own name and version.
 */
public final class AppInfo {
	public AppInfo() {
	}

	@NotNull
	public static String getName() {
		return "NorteRex";
	}

	/**
	 * The title of the program's windows and dialogs.
	 */
	@NotNull
	public static String getTitle() {
		return getName();
	}

	@NotNull
	public static String getProductName() {
		return getName();
	}
}

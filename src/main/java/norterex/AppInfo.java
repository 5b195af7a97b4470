package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's own name and version.
 */
public final class AppInfo {
	private AppInfo() {
	}

	@NotNull
	public static String getName() {
		return "NorteRex";
	}
}

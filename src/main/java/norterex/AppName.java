/*
 * Gives the program's name by delegating to AppInfo.getName().
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class AppName {
	private AppName() {
	}

	@NotNull
	public static String get() {
		return AppInfo.getName();
	}
}

/*
 * Answers platform questions from os.name, read once, lowercased and empty when absent; Windows,
 * macOS and Linux match by prefix, and the backslash test reads the file separator.
 */
package norterex;

import java.util.Locale;

public final class OsType {
	private static final String NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT);

	private OsType() {
	}

	public static boolean isWindows() {
		return NAME.startsWith("windows");
	}

	public static boolean isMac() {
		return NAME.startsWith("mac");
	}

	public static boolean isLinux() {
		return NAME.startsWith("linux");
	}

	/**
	 * Whether paths separate their names with a backslash.
	 */
	public static boolean isWindowsPathSeparator() {
		return java.io.File.separatorChar == '\\';
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The version of the Java runtime the program runs on.
 */
public final class JavaVersion {
	private JavaVersion() {
	}

	@NotNull
	public static String getVersion() {
		return System.getProperty("java.version");
	}

	/**
	 * Whether the runtime is the given version ("1.8", "11", ...) or a later one.
	 */
	public static boolean isAtLeast(@NotNull String version) {
		return feature(getVersion()) >= feature(version);
	}

	private static int feature(@NotNull String version) {
		final String[] parts = version.split("[._+-]");
		final int first = Integer.parseInt(parts[0]);
		return first == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : first;
	}
}

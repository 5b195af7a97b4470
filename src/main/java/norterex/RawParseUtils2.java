package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Normalizes the repository-relative paths that attribute lookups compare by prefix.
 */
public final class RawParseUtils2 {
	private RawParseUtils2() {
	}

	/**
	 * The path with forward slashes as separators.
	 */
	@NotNull
	public static String b(@NotNull String path) {
		return path.replace('\\', '/');
	}

	/**
	 * The folder path with a trailing separator, so that it prefixes only the paths below it; "" stays "".
	 */
	@NotNull
	public static String c(@NotNull String folder) {
		return folder.isEmpty() || folder.endsWith("/") || folder.endsWith("\\") ? folder : folder + "/";
	}
}

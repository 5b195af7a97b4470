package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Formats repository paths for display.
 */
public final class PathFormat {
	private PathFormat() {
	}

	/**
	 * The path with '/' separating its segments, whatever the platform's separator is.
	 */
	@NotNull
	public static String toDisplayString(@NotNull String path) {
		return path.replace('\\', '/');
	}

	@NotNull
	public static String toDisplayString(@NotNull PathPrefix path) {
		return toDisplayString(path.asString());
	}

	@NotNull
	public static String toDisplayString(@NotNull UrlFactory path) {
		return toDisplayString(path.getPath());
	}
}

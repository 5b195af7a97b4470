package norterex;

import org.jetbrains.annotations.NotNull;

public final class UrlDisplay {
	private UrlDisplay() {
	}

	/**
	 * The location as the user reads it, with the separators of the platform.
	 */
	@NotNull
	public static String format(@NotNull UrlFactory location) {
		return location.getPath().replace('/', java.io.File.separatorChar);
	}
}

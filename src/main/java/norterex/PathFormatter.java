/*
 * Format is static and makes a path absolute against the working directory, then removes "." and
 * ".." segments; the shared instance adds nothing to that.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Formats a path for messages.
 */
public final class PathFormatter {
	private static final PathFormatter INSTANCE = new PathFormatter();

	private PathFormatter() {
	}

	@NotNull
	public static PathFormatter getInstance() {
		return INSTANCE;
	}

	/**
	 * The absolute, normalized path.
	 */
	@NotNull
	public static String format(@NotNull Path path) {
		return path.toAbsolutePath().normalize().toString();
	}
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

public final class Paths {
	private Paths() {
	}

	/**
	 * The absolute path as the user reads it, with the home directory shortened to "~".
	 */
	@NotNull
	public static String displayPath(@NotNull Path path) {
		final Path absolute = path.toAbsolutePath().normalize();
		final Path home = Path.of(EnvDefaults.USER_HOME).toAbsolutePath().normalize();
		if (absolute.startsWith(home) && !absolute.equals(home)) {
			return "~" + java.io.File.separator + home.relativize(absolute);
		}
		return absolute.toString();
	}
}

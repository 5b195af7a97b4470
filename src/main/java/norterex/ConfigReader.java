package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the program's settings stored in a repository's configuration.
 */
public final class ConfigReader {
	private ConfigReader() {
	}

	@NotNull
	public static Config read(@NotNull GitRepository repository, @NotNull Options2 options) {
		return new Config(repository.getConfig());
	}
}

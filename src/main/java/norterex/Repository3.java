package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A repository's working tree and the git executable its commands run.
 */
public class Repository3 {
	private final Path directory;
	private final ConfigFactory environment;

	public Repository3(@NotNull Path directory, @NotNull ConfigFactory environment) {
		this.directory = directory;
		this.environment = environment;
	}

	@NotNull
	public Path getDirectory() {
		return directory;
	}

	@NotNull
	public ConfigFactory getEnvironment() {
		return environment;
	}
}

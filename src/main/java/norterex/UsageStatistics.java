package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The usage statistics that are collected in the program's settings directory, to be sent as they are.
 */
public class UsageStatistics {
	private final Path directory;

	public UsageStatistics(@NotNull Path directory) {
		this.directory = directory;
	}

	@NotNull
	public Path getDirectory() {
		return directory;
	}
}

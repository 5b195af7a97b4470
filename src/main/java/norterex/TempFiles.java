package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Temporary files in one directory; the files left there are deleted when NorteRex shuts down.
 */
public class TempFiles {
	@NotNull
	private final Path directory;

	public TempFiles(@NotNull Path directory) {
		this.directory = directory;
	}

	@NotNull
	public Path createTempFile(@NotNull String prefix, @NotNull String suffix) throws IOException {
		Files.createDirectories(directory);
		final Path file = Files.createTempFile(directory, prefix, suffix);
		file.toFile().deleteOnExit();
		return file;
	}
}

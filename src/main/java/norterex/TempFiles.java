package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Temporary files, each kind in its own folder below the system's temporary folder or in one directory; the files
 * registered or created here are deleted when the program ends.
 */
public final class TempFiles {
	/**
	 * The program's temporary files in the system's temporary folder.
	 */
	public static final TempFiles DEFAULT = new TempFiles();

	private final Set<Path> files = ConcurrentHashMap.newKeySet();
	@NotNull
	private final Path directory;

	public TempFiles() {
		this(Path.of(System.getProperty("java.io.tmpdir")));
	}

	public TempFiles(@NotNull Path directory) {
		this.directory = directory;
		Runtime.getRuntime().addShutdownHook(new Thread(this::deleteAll, "Delete temporary files"));
	}

	@NotNull
	public static Path createTempFile(@NotNull String folder, @NotNull String prefix, @NotNull String suffix) throws IOException {
		final Path directory = Files.createDirectories(Path.of(System.getProperty("java.io.tmpdir"), "norterex-" + folder));
		final Path file = Files.createTempFile(directory, prefix, suffix);
		DEFAULT.register(file);
		return file;
	}

	@NotNull
	public Path createTempFile(@NotNull String prefix, @NotNull String suffix) throws IOException {
		Files.createDirectories(directory);
		final Path file = Files.createTempFile(directory, prefix, suffix);
		register(file);
		return file;
	}

	public void register(@NotNull Path file) {
		files.add(file);
	}

	private void deleteAll() {
		for (Path file : files) {
			try {
				Files.deleteIfExists(file);
			}
			catch (IOException ignored) {
				// left for the system to clean up
			}
		}
	}
}

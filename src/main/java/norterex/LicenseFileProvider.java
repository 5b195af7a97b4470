package norterex;

import java.nio.file.Files;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds the licence file that the user or their administrator put into the program's settings directory.
 */
public final class LicenseFileProvider {
	private static final String FILE_NAME = "license";

	private final Path settingsDirectory;

	public LicenseFileProvider(@NotNull Path settingsDirectory) {
		this.settingsDirectory = settingsDirectory;
	}

	@Nullable
	public Path getLicenseFile() {
		final Path file = settingsDirectory.resolve(FILE_NAME);
		return Files.isRegularFile(file) ? file : null;
	}
}

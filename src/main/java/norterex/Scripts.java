package norterex;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.UserPrincipal;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The helper scripts git runs for the program, such as the sequence editor of the interactive rebase, written from
 * the program's resources into a folder of the user's temporary files when asked for.
 */
final class Scripts {
	static final Path DIRECTORY = Path.of(System.getProperty("java.io.tmpdir"), "norterex-" + System.getProperty("user.name"), "scripts");

	private Scripts() {
	}

	/**
	 * Creates the folder; refuses it where it, or the folder above it, belongs to another user.
	 */
	static void createDirectory() throws IOException {
		Files.createDirectories(DIRECTORY);
		final UserPrincipal user = Files.getOwner(Path.of(System.getProperty("user.home")));
		for (Path folder : List.of(DIRECTORY.getParent(), DIRECTORY)) {
			if (!Files.getOwner(folder, LinkOption.NOFOLLOW_LINKS).equals(user)) {
				throw new IOException(folder + " belongs to another user.");
			}
		}
	}

	/**
	 * The absolute path of the named script.
	 */
	@NotNull
	static synchronized String get(@NotNull String name) {
		final Path script = DIRECTORY.resolve(name);
		try (InputStream content = Check.notNull(Scripts.class.getResourceAsStream("scripts/" + name))) {
			createDirectory();
			Files.copy(content, script, StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		if (!script.toFile().setExecutable(true)) {
			throw new UncheckedIOException(new IOException("Could not make " + script + " executable."));
		}
		return script.toAbsolutePath().toString();
	}
}

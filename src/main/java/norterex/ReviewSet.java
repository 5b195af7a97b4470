package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The reviews kept in a repository: one properties file per entry in the folder
 * {@code norterex/reviews} of its git directory.
 */
public final class ReviewSet {
	private final Path directory;

	public ReviewSet(@NotNull Path directory) {
		this.directory = directory;
	}

	@NotNull
	public Path getDirectory() {
		return directory;
	}

	@NotNull
	Path getFile(@NotNull ReviewId id) {
		return directory.resolve(id.getKey() + ".properties");
	}
}

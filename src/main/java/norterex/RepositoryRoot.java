package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * A working tree of a repository entry, with the id it is selected by.
 */
public final class RepositoryRoot {
	private final String id;
	private final Path path;

	public RepositoryRoot(@NotNull String id, @NotNull Path path) {
		this.id = id;
		this.path = path;
	}

	@NotNull
	public String getId() {
		return id;
	}

	@NotNull
	public Path getPath() {
		return path;
	}
}

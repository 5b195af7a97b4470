package norterex;

import java.nio.file.Path;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * A file or folder of a working tree, by its absolute path.
 */
public final class FileRef {
	@NotNull
	private final Path path;

	public FileRef(@NotNull Path path) {
		this.path = path;
	}

	@NotNull
	public Path getPath() {
		return path;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof FileRef && Objects.equals(((FileRef) obj).path, path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}

	@Override
	public String toString() {
		return path.toString();
	}
}

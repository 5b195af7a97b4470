package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository whose renames a Log follows, once it follows them.
 */
public final class FollowTarget {
	@Nullable
	private Path directory;

	public synchronized void follow(@NotNull GitRepository2 repository) {
		directory = repository.getDirectory();
	}

	@Nullable
	public synchronized Path getDirectory() {
		return directory;
	}
}

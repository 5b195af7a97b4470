/*
 * Turns a repository path prefix into a location under a working-tree root.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Working-tree locations of repository paths.
 */
public final class RepoPaths {
	private RepoPaths() {
	}

	@NotNull
	public static Path resolve(@NotNull Path root, @NotNull PathPrefix path) {
		// An empty prefix yields root itself.
		return path.isEmpty() ? root : root.resolve(path.asString());
	}
}

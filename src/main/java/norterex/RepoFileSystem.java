package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The working tree whose changes are shown.
 */
public interface RepoFileSystem {
	/**
	 * The absolute path of a repository path.
	 */
	@NotNull
	Path resolve(@NotNull PathPrefix path);

	/**
	 * The directory of the working tree.
	 */
	@NotNull
	Path getRoot();
}

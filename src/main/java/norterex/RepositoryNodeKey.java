package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Identifies a repository of an opened model by its path.
 */
public interface RepositoryNodeKey {
	@NotNull
	Path getPath();
}

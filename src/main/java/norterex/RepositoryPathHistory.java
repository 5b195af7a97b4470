package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Remembers the directory where the user last picked a repository.
 */
public interface RepositoryPathHistory {
	@Nullable
	Path getLastRepositoryPath();

	void setLastRepositoryPath(@NotNull Path path);
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Told by a repository window's operations what they changed.
 */
public interface RepositoryWindowHandler {
	/**
	 * The configuration of the repository at the path was edited.
	 */
	void configEdited(@NotNull Path repository);
}

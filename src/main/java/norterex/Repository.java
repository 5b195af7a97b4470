package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * The repository a Log window shows.
 */
public interface Repository {
	@NotNull
	Path getPath();
}

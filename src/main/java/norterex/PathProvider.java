package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the path of a file the program runs or opens, such as the Git executable.
 */
public interface PathProvider {
	@Nullable
	Path getPath();
}

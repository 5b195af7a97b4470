package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Opens a repository by a path in it, in a window of the target kind.
 */
public interface FileViewOpener {
	void openPath(@NotNull Path path, @Nullable Target target);
}

package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Tells the listeners of a repository root when the repository under it changed.
 */
public interface RootChangeEvents {
	void addListener(@NotNull Path root, @NotNull RootChangeListener listener);

	void removeListener(@NotNull Path root, @NotNull RootChangeListener listener);
}

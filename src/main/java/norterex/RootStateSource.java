package norterex;

import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository roots a window lists: the directories its repositories are found in.
 */
public interface RootStateSource {
	/**
	 * Adds the directory as a root; its entry, or null where it can't be added.
	 */
	@Nullable
	RepositoryEntry addRoot(@NotNull Path directory);

	void removeRoot(@NotNull RepositoryEntry root);

	void renameRoot(@NotNull RepositoryEntry root, @NotNull String name);

	/**
	 * Reads the roots again from disk.
	 */
	void refreshRoots(@NotNull List<RepositoryEntry> roots);
}

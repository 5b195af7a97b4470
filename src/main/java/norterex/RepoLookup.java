package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Finds what is known of an opened repository by its key.
 */
interface RepoLookup {
	@Nullable
	Object find(@NotNull RepositoryNodeKey key);
}

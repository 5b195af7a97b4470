package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The cache of the repositories the application opened.
 */
public interface RepoCache {
	/**
	 * The model manager of the working tree at the location, null where none is in use.
	 */
	@Nullable
	ModelManager getManager(@NotNull ModelLocation location);
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Refreshes what a repository viewer shows.
 */
public interface ViewerRefresher {
	void refresh(@NotNull RepositoryViewer viewer);
}

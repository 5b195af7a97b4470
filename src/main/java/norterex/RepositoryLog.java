package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the repository a tab shows: set when a repository is shown, reset when another one is selected.
 */
public interface RepositoryLog {
	void setLogState(@NotNull LogLoader logState, @NotNull NodeCacheView cacheView);

	void reset();

	void dispose();
}

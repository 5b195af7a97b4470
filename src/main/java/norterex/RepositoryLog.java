package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The log of the repository a tab shows: set when a repository is shown, reset when another one is selected.
 */
public interface RepositoryLog extends EventBus {
	void setLogState(@NotNull LogLoader logState, @NotNull NodeCacheView cacheView);

	void reset();

	void dispose();

	/**
	 * The Log tab's shown log; the graph holder is refreshed when it changes.
	 */
	@NotNull
	static RepositoryLog create(boolean headOnly, @NotNull GraphHolder graphHolder, @NotNull HostingProvider hostingProvider, @NotNull EventBus eventBus,
	                            @NotNull RepoLookup repoLookup, boolean followRenames, @NotNull PreferenceStore settings) {
		return new ShownLog(graphHolder::refresh, eventBus);
	}
}

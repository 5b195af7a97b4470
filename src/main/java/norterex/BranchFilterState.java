package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository a Log window holds the log cache for: registered once the window's Log has loaded, released when
 * the window closes, which lets the cache manager drop the log cache it keeps.
 */
final class BranchFilterState {
	@NotNull
	private final Scheduler tab;
	@NotNull
	private final CacheManager cacheManager;
	@Nullable
	private ModelPaths registered;

	BranchFilterState(@NotNull Scheduler tab, @NotNull Credentials credentials, @NotNull CacheManager cacheManager, @NotNull Settings settings) {
		this.tab = tab;
		this.cacheManager = cacheManager;
	}

	/**
	 * Holds the repository at the paths until it is released; a window closed before its Log loaded holds nothing.
	 */
	synchronized void register(@NotNull ModelPaths paths) {
		if (!tab.isDisposed()) {
			registered = paths;
		}
	}

	synchronized void release(@NotNull ModelPaths paths) {
		if (paths != registered) {
			return;
		}
		registered = null;
		cacheManager.clearCache();
	}
}

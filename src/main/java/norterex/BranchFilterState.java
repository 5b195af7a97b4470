package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's branch filter settings, kept per window with the credentials and caches its refreshes use.
 */
final class BranchFilterState {
	@NotNull
	private final TabHost tab;
	@NotNull
	private final Credentials credentials;
	@NotNull
	private final CacheManager cacheManager;
	@NotNull
	private final Settings settings;

	BranchFilterState(@NotNull TabHost tab, @NotNull Credentials credentials, @NotNull CacheManager cacheManager, @NotNull Settings settings) {
		this.tab = tab;
		this.credentials = credentials;
		this.cacheManager = cacheManager;
		this.settings = settings;
	}
}

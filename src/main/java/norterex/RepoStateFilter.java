package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Which repository states a Log window opens: the settings decide, and whether submodules are included.
 */
final class RepoStateFilter {
	private final boolean includeSubmodules;
	@NotNull
	private final Settings settings;

	RepoStateFilter(boolean includeSubmodules, @NotNull Settings settings) {
		this.includeSubmodules = includeSubmodules;
		this.settings = settings;
	}
}

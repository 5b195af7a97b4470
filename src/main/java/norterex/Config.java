package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The program's settings in a repository's configuration.
 */
public final class Config {
	private final ConfigStore store;

	Config(@NotNull ConfigStore store) {
		this.store = store;
	}

	/**
	 * Whether a rebase that edits all commits stops at each of them ("rebase.editAllStops"); else it goes on.
	 */
	public boolean isEnabled() {
		return store.getBoolean("rebase", null, "editAllStops", false);
	}
}

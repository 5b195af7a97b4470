package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Remembers the confirmations the user chose not to be asked again.
 */
public class Runner {
	private final PreferenceStore store;

	public Runner(@NotNull PreferenceStore store) {
		this.store = store;
	}

	public boolean isConfirmed(@NotNull String key) {
		return store.getBoolean(key + ".confirmed", false);
	}

	public void setConfirmed(@NotNull String key) {
		store.setBoolean(key + ".confirmed", true);
	}
}

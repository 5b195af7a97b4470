package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads and writes values of settings sections.
 */
public final class ConfigValues {
	private ConfigValues() {
	}

	public static void setOrRemove(@NotNull String key, @Nullable String value, @NotNull ConfigNode config) {
		if (value != null) {
			config.setString(key, value);
		}
		else {
			config.remove(key);
		}
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A boolean setting stored under a key of a {@link ConfigNode}, with the default used while nothing is stored.
 */
public final class BooleanSetting {
	private final String key;
	private final boolean defaultValue;
	private final ConfigNode config;

	public BooleanSetting(@NotNull String key, boolean defaultValue, @NotNull ConfigNode config) {
		this.key = key;
		this.defaultValue = defaultValue;
		this.config = config;
	}

	public boolean get() {
		return config.getBoolean(key, defaultValue);
	}

	public void set(boolean value) {
		config.setBoolean(key, value);
	}
}

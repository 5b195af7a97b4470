package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.jetbrains.annotations.NotNull;

/**
 * Which parts of a commit the Log's filter looks at, each by a key; the choice of a part declared as persistent is
 * remembered in the settings.
 */
public final class FilterOptions {
	@NotNull
	private final PreferenceStore settings;
	private final Map<String, Boolean> enabled = new LinkedHashMap<>();
	private final Map<String, Boolean> persistent = new LinkedHashMap<>();

	public FilterOptions(@NotNull PreferenceStore settings) {
		this.settings = settings;
	}

	public void declare(@NotNull String key, boolean enabledByDefault, boolean persist) {
		persistent.put(key, persist);
		enabled.put(key, persist ? settings.getBoolean(settingsKey(key), enabledByDefault) : enabledByDefault);
	}

	public boolean isEnabled(@NotNull String key) {
		return Boolean.TRUE.equals(enabled.get(key));
	}

	public void setEnabled(@NotNull String key, boolean value) {
		enabled.put(key, value);
		if (Boolean.TRUE.equals(persistent.get(key))) {
			settings.setBoolean(settingsKey(key), value);
		}
	}

	/**
	 * The enabled parts, which tell whether the filter has to be built anew.
	 */
	@NotNull
	public String getKey() {
		final StringJoiner key = new StringJoiner(",");
		enabled.forEach((name, on) -> {
			if (on) {
				key.add(name);
			}
		});
		return key.toString();
	}

	@NotNull
	private static String settingsKey(@NotNull String key) {
		return "log.filter." + key;
	}
}

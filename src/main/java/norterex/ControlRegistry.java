package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Takes the values a preference page applies, by their keys.
 */
public final class ControlRegistry {
	private final Map<String, String> values = new LinkedHashMap<>();

	public void register(@NotNull String key, @NotNull String value) {
		values.put(key, value);
	}
}

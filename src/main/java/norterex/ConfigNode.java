package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A section of the program's settings: values by key.
 */
@SuppressWarnings("unchecked")
public class ConfigNode {
	private final Map<String, Object> values = new LinkedHashMap<>();

	public synchronized boolean hasKey(@NotNull String key) {
		return values.containsKey(key);
	}

	@Nullable
	public synchronized String getString(@NotNull String key, @Nullable String def) {
		Object value = values.get(key);
		return value instanceof String ? (String) value : def;
	}

	public synchronized void setString(@NotNull String key, @Nullable String value) {
		values.put(key, value);
	}

	public synchronized boolean getBoolean(@NotNull String key, boolean def) {
		Object value = values.get(key);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public synchronized void setBoolean(@NotNull String key, boolean value) {
		values.put(key, value);
	}

	@Nullable
	public synchronized List<String> getStrings(@NotNull String key) {
		Object value = values.get(key);
		return value instanceof List ? new ArrayList<>((List<String>) value) : null;
	}

	public synchronized void setStrings(@NotNull String key, @NotNull List<String> value) {
		values.put(key, new ArrayList<>(value));
	}

	public synchronized void remove(@NotNull String key) {
		values.remove(key);
	}
}

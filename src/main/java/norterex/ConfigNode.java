/*
 * Holds settings in an insertion-ordered map guarded by the instance lock, and runs every listener
 * after each set or remove. Getters fall back to the given default when a key is missing or holds
 * another type, so getBoolean on a key set by setString returns the default.
 */
package norterex;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A section of the program's settings: values by key.
 */
@SuppressWarnings("unchecked")
public class ConfigNode {
	private final Map<String, Object> values = new LinkedHashMap<>();
	/**
	 * Copy-on-write, so a listener may be added while the others are being run.
	 */
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	/**
	 * The listener runs after each change of a value.
	 */
	public void addListener(@NotNull Runnable listener) {
		listeners.add(listener);
	}

	/**
	 * Called from the synchronized setters, so listeners run while the lock is held, even when the
	 * value did not change.
	 */
	private void changed() {
		for (Runnable listener : listeners) {
			listener.run();
		}
	}

	public synchronized boolean hasKey(@NotNull String key) {
		return values.containsKey(key);
	}

	@Nullable
	public synchronized String getString(@NotNull String key, @Nullable String def) {
		Object value = values.get(key);
		// A null stored by setString also falls back to def, though hasKey reports the key.
		return value instanceof String ? (String) value : def;
	}

	public synchronized void setString(@NotNull String key, @Nullable String value) {
		values.put(key, value);
		changed();
	}

	public synchronized boolean getBoolean(@NotNull String key, boolean def) {
		Object value = values.get(key);
		return value instanceof Boolean ? (Boolean) value : def;
	}

	public synchronized void setBoolean(@NotNull String key, boolean value) {
		values.put(key, value);
		changed();
	}

	@Nullable
	public synchronized List<String> getStrings(@NotNull String key) {
		Object value = values.get(key);
		// Returns a copy, so callers can't alter the stored list; setStrings copies on the way in
		// as well.
		return value instanceof List ? new ArrayList<>((List<String>) value) : null;
	}

	public synchronized void setStrings(@NotNull String key, @NotNull List<String> value) {
		values.put(key, new ArrayList<>(value));
		changed();
	}

	@NotNull
	public synchronized List<String> getKeys() {
		return new ArrayList<>(values.keySet());
	}

	public synchronized void remove(@NotNull String key) {
		values.remove(key);
		changed();
	}
}

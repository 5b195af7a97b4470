package norterex;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * The remembered state of the user interface, such as the sizes of dialogs, by key.
 */
public class UiSettings {
	private final Map<String, Integer> values = new ConcurrentHashMap<>();

	public int getInt(@NotNull String key, int defaultValue) {
		return values.getOrDefault(key, defaultValue);
	}

	public void setInt(@NotNull String key, int value) {
		values.put(key, value);
	}

	/**
	 * The caption the repositories added to a window are listed under: none, so that they are listed at the top.
	 */
	@NotNull
	public String getDefaultCaption() {
		return "";
	}
}

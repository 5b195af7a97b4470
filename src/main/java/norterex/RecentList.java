package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Recently used entries, the latest first. Kept in the settings; entries that older versions kept
 * in the preferences, one a line, are taken over when the settings have none.
 */
public final class RecentList {
	private final List<String> items = new ArrayList<>();

	public synchronized void load(@NotNull String key, @NotNull PreferenceStore preferences, @NotNull ConfigNode config) {
		items.clear();
		List<String> stored = config.getStrings(key);
		if (stored != null) {
			items.addAll(stored);
			return;
		}
		@Nullable String legacy = preferences.getString(key, null);
		if (legacy != null) {
			legacy.lines().filter(line -> !line.isBlank()).forEach(items::add);
		}
	}

	public synchronized void save(@NotNull String key, @NotNull ConfigNode config) {
		config.setStrings(key, items);
	}

	/**
	 * Puts the entry first, removing it further down, and keeps at most max entries.
	 */
	public synchronized void add(@NotNull String item, int max) {
		items.remove(item);
		items.add(0, item);
		while (items.size() > max) {
			items.remove(items.size() - 1);
		}
	}

	@NotNull
	public synchronized List<String> getItems() {
		return new ArrayList<>(items);
	}
}

/*
 * Maps optional values onto a ConfigNode: a null value removes the key instead of storing null, so
 * hasKey stays false for it. Collections are stored as string lists.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

	@Nullable
	public static Path loadPath(@NotNull String key, @NotNull ConfigNode config) {
		final String value = config.getString(key, null);
		// Paths.get throws InvalidPathException for a stored string the file system can't parse.
		return value != null ? Paths.get(value) : null;
	}

	public static void savePath(@NotNull String key, @Nullable Path path, @NotNull ConfigNode config) {
		setOrRemove(key, path != null ? path.toString() : null, config);
	}

	public static void saveString(@NotNull String key, @Nullable String value, @NotNull ConfigNode config) {
		setOrRemove(key, value, config);
	}

	public static void saveAll(@NotNull String key, @NotNull Collection values, @NotNull ConfigNode config) {
		final List<String> strings = new ArrayList<>();
		for (Object value : values) {
			// Each element is stored as String.valueOf, so a null element becomes the string
			// "null".
			strings.add(String.valueOf(value));
		}
		config.setStrings(key, strings);
	}

	public static void loadAll(@NotNull String key, @NotNull Collection target, @NotNull ConfigNode config) {
		final List<String> strings = config.getStrings(key);
		if (strings != null) {
			// Appends to what target already holds; nothing is added when the key is unset or not
			// a list.
			target.addAll(strings);
		}
	}
}

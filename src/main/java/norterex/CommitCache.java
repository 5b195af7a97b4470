package norterex;

import java.text.DateFormat;
import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

/**
 * What the views showing commits share, such as the format their dates are written in and the values they looked up
 * by a key such as a file path.
 */
public class CommitCache extends Formats {
	private final Map<String, Object> values = new ConcurrentHashMap<>();

	public CommitCache() {
		super(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT));
	}

	public void put(@NotNull String key, @NotNull Object value) {
		values.put(key, value);
	}

	@NotNull
	public Map.Entry<String, Object> lookup(@NotNull String key) throws CommitCacheMissException {
		final Object value = values.get(key);
		if (value == null) {
			throw new CommitCacheMissException(key);
		}
		return new AbstractMap.SimpleImmutableEntry<>(key, value);
	}
}

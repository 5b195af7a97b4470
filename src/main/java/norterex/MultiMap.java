/*
 * Keeps a LinkedHashSet of values per key inside a LinkedHashMap, so keys and each key's values
 * iterate in first-insertion order and a repeated value is stored once.
 */
package norterex;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Keys with a set of values each, in the order they were added.
 */
public final class MultiMap<K, V> {
	private final Map<K, Set<V>> map = new LinkedHashMap<>();

	private MultiMap() {
	}

	@NotNull
	public static <K, V> MultiMap<K, V> create() {
		return new MultiMap<>();
	}

	public void put(@NotNull K key, @NotNull V value) {
		// Creates the key's set on first use and never leaves one empty, so isEmpty means no keys.
		map.computeIfAbsent(key, k -> new LinkedHashSet<>()).add(value);
	}

	@NotNull
	public Set<V> get(@NotNull K key) {
		final Set<V> values = map.get(key);
		// A read-only live view of the stored set, or an empty set for an unknown key.
		return values != null ? Collections.unmodifiableSet(values) : Collections.emptySet();
	}

	@NotNull
	public Set<K> keySet() {
		return map.keySet();
	}

	public void removeAll(@NotNull K key) {
		map.remove(key);
	}

	public boolean isEmpty() {
		return map.isEmpty();
	}
}

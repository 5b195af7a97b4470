/*
 * Holds a pair of values under several field names: path, left and first all alias head, and
 * config, right and second all alias tail.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/**
 * Two values held together, such as a result and the message telling why there is none.
 */
public final class ConfigCacheEntry {
	@Nullable
	public final Object head;
	@Nullable
	public final Object tail;
	@Nullable
	public final Object path;
	@Nullable
	public final Object config;
	@Nullable
	public final Object left;
	@Nullable
	public final Object right;
	@Nullable
	public final Object first;
	@Nullable
	public final Object second;

	public ConfigCacheEntry(@Nullable Object head, @Nullable Object tail) {
		this.head = head;
		this.tail = tail;
		this.path = head;
		this.config = tail;
		this.left = head;
		this.right = tail;
		this.first = head;
		this.second = tail;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and hashing use only head and tail, which is enough because every other field
		// repeats one of them. Two null heads, or two null tails, count as equal.
		return obj instanceof ConfigCacheEntry && Objects.equals(head, ((ConfigCacheEntry) obj).head) && Objects.equals(tail, ((ConfigCacheEntry) obj).tail);
	}

	@Override
	public int hashCode() {
		return Objects.hash(head, tail);
	}
}

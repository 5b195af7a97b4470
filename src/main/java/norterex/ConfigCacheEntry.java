package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Two values held together, such as a result and the message telling why there is none.
 */
public final class ConfigCacheEntry {
	@Nullable
	public final Object head;
	@Nullable
	public final Object tail;

	public ConfigCacheEntry(@Nullable Object head, @Nullable Object tail) {
		this.head = head;
		this.tail = tail;
	}
}

package norterex;

import java.util.IdentityHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * The view lines of the keys of a diff view; keys are told apart by identity.
 */
final class KeyIndex
{
	private final Map<Key, KeyEntry> entries = new IdentityHashMap<>();

	void put(Key key, int index)
	{
		entries.put(key, new KeyEntry(key, index));
	}

	@Nullable
	KeyEntry find(Key key)
	{
		return entries.get(key);
	}
}

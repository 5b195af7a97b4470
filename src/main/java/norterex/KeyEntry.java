package norterex;

/**
 * Where a key's line is in a diff view.
 */
final class KeyEntry
{
	final Key key;
	final int index;

	KeyEntry(Key key, int index)
	{
		this.key = key;
		this.index = index;
	}
}

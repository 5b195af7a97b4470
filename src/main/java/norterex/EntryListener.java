package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Told about the entries a scan of the working tree finds.
 */
public interface EntryListener {
	void entryInfoChanged(UrlFactory current, @Nullable EntryInfo actual);

	void entryAdded(TreeEntry candidate);
}

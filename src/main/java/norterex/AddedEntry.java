/*
 * An entry's path, which is never null, and its properties, which may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AddedEntry {
	@NotNull
	UrlFactory getPath();

	@Nullable
	EntryProperties getProperties();
}

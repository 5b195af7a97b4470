/*
 * A removed entry exposes its path, which is never null, and optional properties that may be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RemovedEntry {
	@NotNull
	UrlFactory getPath();

	@Nullable
	EntryProperties getProperties();
}

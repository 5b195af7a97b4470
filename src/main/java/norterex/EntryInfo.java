package norterex;

import org.jetbrains.annotations.Nullable;

public interface EntryInfo {
	/**
	 * Which side of the conflict the working-tree version equals; null where that isn't known.
	 */
	@Nullable
	ResolveMode getResolveMode();
}

package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries that stand for a pull request of their own.
 */
public enum EntryFilter {
	PULL_REQUEST;

	/**
	 * The filter the entry passes; null for a note or a comment.
	 */
	@Nullable
	public static EntryFilter match(@NotNull ReviewEntry entry) {
		return entry.getKind() == ReviewEntry.Kind.PULL_REQUEST ? PULL_REQUEST : null;
	}
}

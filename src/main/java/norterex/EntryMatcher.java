package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The entries that belong to one of the known pull requests: its notes.
 */
public enum EntryMatcher {
	NOTE;

	/**
	 * The matcher for a note on one of the pull requests; null for any other entry.
	 */
	@Nullable
	public static EntryMatcher match(@NotNull ReviewEntry entry, @NotNull Set<ReviewId> pullRequests) {
		return entry.getKind() == ReviewEntry.Kind.NOTE && pullRequests.contains(entry.getKey()) ? NOTE : null;
	}
}

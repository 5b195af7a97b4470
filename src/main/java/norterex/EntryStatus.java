package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * How a path stands in the index.
 */
public enum EntryStatus {
	REGULAR,
	UNMERGED;

	@NotNull
	public static Set setOf(@NotNull EntryStatus... states) {
		return Sorting.of(states);
	}
}

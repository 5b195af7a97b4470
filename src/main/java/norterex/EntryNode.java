package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An entry of the Branches view: a category, a section, a ref, a stash or a commit.
 */
public interface EntryNode {
	/**
	 * The name the entry is sorted by.
	 */
	@NotNull
	default String getSortName() {
		return toString();
	}

	/**
	 * The time, in milliseconds, the entry is sorted by when sorted by date; 0 where it has none.
	 */
	default long getSortTime() {
		return 0;
	}
}

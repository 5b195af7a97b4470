package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * How the two sides of a merge changed a conflicted file, as git's unmerged states say it.
 */
public enum ConflictType {
	BOTH_MODIFIED("both modified", 0), BOTH_ADDED("both added", 1), ADDED_BY_US("added by us", 2),
	ADDED_BY_THEM("added by them", 3), DELETED_BY_US("deleted by us", 4), DELETED_BY_THEM("deleted by them", 5),
	BOTH_DELETED("both deleted", 6), NONE("not conflicted", 7);

	private final String text;
	private final int sortKey;

	ConflictType(String text, int sortKey) {
		this.text = text;
		this.sortKey = sortKey;
	}

	/**
	 * The conflict that the index stages present show; null for a merged path.
	 */
	@Nullable
	public static ConflictType of(boolean base, boolean ours, boolean theirs) {
		if (ours && theirs) {
			return base ? BOTH_MODIFIED : BOTH_ADDED;
		} else if (ours) {
			return base ? DELETED_BY_THEM : ADDED_BY_US;
		} else if (theirs) {
			return base ? DELETED_BY_US : ADDED_BY_THEM;
		}
		return base ? BOTH_DELETED : null;
	}

	public int getSortKey() {
		return sortKey;
	}

	@Override
	public String toString() {
		return text;
	}
}

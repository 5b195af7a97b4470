package norterex;

/**
 * How a path stands in the index.
 */
public enum EntryStatus {
	REGULAR,
	UNMERGED
}

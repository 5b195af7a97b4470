package norterex;

/**
 * How a file range came to be in a revision (newly created, changed in place, or taken over from a similar file),
 * and how a file of the Log's Files view changed.
 */
public enum ChangeType {
	CREATION,
	IN_PLACE,
	SIMILARITY,
	UNCHANGED,
	ADDED,
	DELETED,
	MODIFIED,
	MODE_MODIFIED,
	RENAMED,
	RENAMED_MODIFIED
}

package norterex;

/**
 * How a file range came to be in a revision: newly created, changed in place, or taken over from a similar file.
 */
public enum ChangeType {
	CREATION,
	IN_PLACE,
	SIMILARITY
}

package norterex;

/**
 * Which walked commits give their refs to a ref table.
 */
public enum RefPolicy {
	/** every walked commit */
	ALL,
	/** only the commits the filters keep */
	FILTERED
}

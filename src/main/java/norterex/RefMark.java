package norterex;

/**
 * How a ref is marked in the Log's layout; UNKNOWN until its place is known.
 */
public enum RefMark {
	UNKNOWN
}

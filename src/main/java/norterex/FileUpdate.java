package norterex;

/**
 * How a view updates the files an operation changed.
 */
public enum FileUpdate {
	REFRESH
}

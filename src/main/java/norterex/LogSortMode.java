package norterex;

/**
 * The order in which the Log lists commits.
 */
public enum LogSortMode {
	DEFAULT
}

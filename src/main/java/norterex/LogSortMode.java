package norterex;

/**
 * The order in which the Log lists commits.
 */
public enum LogSortMode implements MergeFollowMode {
	DEFAULT
}

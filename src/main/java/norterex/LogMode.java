package norterex;

/**
 * What a Log shows: the whole repository's history, or that of one file.
 */
public enum LogMode {
	FULL,
	FILE;

	public static final LogMode DEFAULT = FULL;
}

package norterex;

/**
 * Which changes renames are looked for among.
 */
public enum RenameDetectionMode {
	LOCAL_CHANGES,
	LOG_FILES
}

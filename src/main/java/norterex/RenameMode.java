package norterex;

/**
 * Whether renames among the local changes are detected.
 */
public enum RenameMode {
	off, on
}

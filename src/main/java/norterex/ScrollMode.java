package norterex;

/**
 * Where a diff view scrolls to once it shows a file.
 */
public enum ScrollMode {
	TO_FIRST_CHANGE, PRESERVE, PRESERVE_RIGHT_FROM_LEFT, PRESERVE_LEFT_FROM_RIGHT
}

package norterex;

/**
 * Whether a window's repository actions can run: only while it shows repositories and runs no operation.
 */
public enum CompareWrapper {
	ENABLED, DISABLED
}

package norterex;

/**
 * How a request to show commits in the Log treats the selection: SET replaces it, EXTEND adds the
 * commits to it.
 */
public enum LogRequestMode {
	SET,
	EXTEND
}

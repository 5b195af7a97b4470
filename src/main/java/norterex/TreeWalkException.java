package norterex;

/**
 * Thrown by a tree visitor when an entry can't be processed.
 */
public class TreeWalkException extends Exception {
	public TreeWalkException(String message, Throwable cause) {
		super(message, cause);
	}
}

package norterex;

/**
 * Thrown by a tree visitor when the commit being built is to be skipped.
 */
public class CommitSkipException extends Exception {
	public CommitSkipException(String message) {
		super(message);
	}
}

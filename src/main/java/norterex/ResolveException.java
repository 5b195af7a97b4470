package norterex;

/**
 * Thrown when a repository file can't be resolved to a file on disk.
 */
public class ResolveException extends GitException {
	public ResolveException(String message) {
		super(message);
	}
}

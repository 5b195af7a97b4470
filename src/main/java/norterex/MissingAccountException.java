package norterex;

/**
 * No hosting account is configured for a repository that a comment belongs to.
 */
public class MissingAccountException extends RuntimeException {
	public MissingAccountException(String message) {
		super(message);
	}
}

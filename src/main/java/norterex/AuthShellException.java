package norterex;

/**
 * Thrown when a command could not be run because its authentication failed.
 */
public class AuthShellException extends ShellException {
	public AuthShellException(String message) {
		super(message);
	}
}

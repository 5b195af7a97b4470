package norterex;

/**
 * Thrown when a shell command could not be run to its end.
 */
public class ShellException extends Exception {
	public ShellException(String message) {
		super(message);
	}

	public ShellException(String message, Throwable cause) {
		super(message, cause);
	}
}

package norterex;

/**
 * Thrown when the program finds its own data in a state it never should be in.
 */
public class InternalException extends RuntimeException {
	public InternalException(String message) {
		super(message);
	}
}

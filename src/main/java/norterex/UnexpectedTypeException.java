package norterex;

/**
 * Thrown where a value is of a type or kind the code does not handle.
 */
public class UnexpectedTypeException extends IllegalStateException {
	public UnexpectedTypeException() {
		super("Unexpected type");
	}

	public UnexpectedTypeException(String message) {
		super("Unexpected type: " + message);
	}
}

package norterex;

/**
 * An editor's value is not acceptable; the message tells the user why.
 */
public class EditorCheckException extends ValidationException {
	public EditorCheckException(String message) {
		super(message);
	}
}

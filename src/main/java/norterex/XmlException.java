package norterex;

/**
 * An XML document could not be parsed, or lacks an element that is expected.
 */
public class XmlException extends Exception {
	public XmlException(String message) {
		super(message);
	}

	public XmlException(String message, Throwable cause) {
		super(message, cause);
	}
}

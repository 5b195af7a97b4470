package norterex;

/**
 * The line ending that an {@link EolStream} converts to.
 */
public enum EolMode {
	LF, CRLF
}

package norterex;

/**
 * The line ending a file asks for in the working tree.
 */
public enum EolType {
	LF, CRLF, NATIVE
}

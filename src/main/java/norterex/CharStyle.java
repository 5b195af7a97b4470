package norterex;

/**
 * How one character of a diff line is shown.
 */
public enum CharStyle {
	CHANGED
}

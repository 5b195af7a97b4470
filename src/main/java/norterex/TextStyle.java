package norterex;

/**
 * How a piece of text is shown.
 */
public enum TextStyle {
	SECONDARY,
	COMPACT,
	EMPHASIZED,
	STRONG,
	LINK
}

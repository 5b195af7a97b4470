package norterex;

/**
 * The part of a window a focus command moves the focus to.
 */
public enum FocusTarget {
	main
}

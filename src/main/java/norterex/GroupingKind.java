package norterex;

/**
 * How a group of repositories is made: by the user, or by the program from where they lie.
 */
public enum GroupingKind {
	MANUAL,
	AUTOMATIC
}

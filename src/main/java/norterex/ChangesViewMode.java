package norterex;

/**
 * Which of its two comparisons the Changes view shows.
 */
public enum ChangesViewMode {
	PRIMARY, ALTERNATE
}

package norterex;

/**
 * Which of the two comparisons a compare action opens.
 */
public enum CompareTarget {
	PRIMARY, ALTERNATE
}

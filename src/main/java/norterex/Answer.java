package norterex;

/**
 * The user's answer to a question.
 */
public enum Answer {
	yes, no
}

package norterex;

/**
 * The hosting platform whose conventions a comment's text follows.
 */
public enum Platform {
	DEFAULT,
	GITLAB
}

package norterex;

/**
 * The keys of the colours of the theme.
 */
public final class Colors {
	public static final String COMMENT = "comment.textForeground";

	private Colors() {
	}
}

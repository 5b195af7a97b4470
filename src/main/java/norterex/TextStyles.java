package norterex;

/**
 * The styles of the parts of a comment's header.
 */
public final class TextStyles {
	public static final TextStyle HEADER = TextStyle.STRONG;
	public static final TextStyle DETAIL = TextStyle.SECONDARY;

	private TextStyles() {
	}
}

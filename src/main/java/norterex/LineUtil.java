package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The line separator a text uses.
 */
public final class LineUtil {
	public static final LineUtil LF = new LineUtil("\n");
	public static final LineUtil CRLF = new LineUtil("\r\n");
	public static final LineUtil NONE = new LineUtil("");
	/**
	 * The separator that git's conversion writes into the working tree in place of the {@link #NORMAL} one kept in the repository.
	 */
	public static final LineUtil SPECIAL = CRLF;
	public static final LineUtil NORMAL = LF;
	/**
	 * The separator of the platform the program runs on.
	 */
	public static final LineUtil DEFAULT = "\r\n".equals(System.lineSeparator()) ? CRLF : LF;

	@NotNull
	private final String separator;

	private LineUtil(@NotNull String separator) {
		this.separator = separator;
	}

	@NotNull
	public String getSeparator() {
		return separator;
	}

	/**
	 * Whether the text ends with a line separator.
	 */
	public static boolean endsWithNewline(@NotNull String text) {
		return text.endsWith("\n") || text.endsWith("\r");
	}

	public static boolean endsWithLineBreak(@NotNull String text) {
		return endsWithNewline(text);
	}
}

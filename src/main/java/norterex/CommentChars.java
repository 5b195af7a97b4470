package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The character that starts comment lines in the messages and todo lists git writes: core.commentChar.
 */
final class CommentChars {
	static final CommentChars INSTANCE = new CommentChars();

	final String defaultChar = "#";

	private CommentChars() {
	}

	@NotNull
	String read(@NotNull ConfigStore config) {
		final String value = config.getValue("core", null, "commentChar");
		return value != null && !"auto".equals(value) ? value : defaultChar;
	}
}

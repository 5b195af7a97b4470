package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Writes commits as people read them.
 */
public final class CommitFormatter {
	private static final int SHORT_LENGTH = 7;

	private CommitFormatter() {
	}

	/**
	 * The commit's abbreviated hash.
	 */
	@NotNull
	public static String format(@NotNull CommitId commit) {
		final String hash = commit.getHash();
		return hash.length() > SHORT_LENGTH ? hash.substring(0, SHORT_LENGTH) : hash;
	}
}

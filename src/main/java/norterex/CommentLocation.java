package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where in a commit's files a review comment is: the file path and the line.
 */
public final class CommentLocation {
	private final String path;
	private final int line;

	public CommentLocation(@NotNull String path, int line) {
		this.path = path;
		this.line = line;
	}

	@NotNull
	public String getPath() {
		return path;
	}

	public int getLine() {
		return line;
	}
}

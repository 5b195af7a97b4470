package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Log scopes of the history of one file or folder.
 */
public final class PathLogScopes {
	private PathLogScopes() {
	}

	@NotNull
	public static LogScope forPath(@NotNull PathPrefix path) {
		return new LogScope("path:" + path.asString(), null, path);
	}
}

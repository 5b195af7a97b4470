package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Log scopes of the history of one ref.
 */
public final class RefLogScopes {
	private RefLogScopes() {
	}

	@NotNull
	public static LogScope forRef(@NotNull RefName ref) {
		return new LogScope("ref:" + ref.getFullName(), ref, null);
	}
}

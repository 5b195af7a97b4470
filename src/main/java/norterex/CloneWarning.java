package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A problem a finished clone reports without failing.
 */
public final class CloneWarning {
	private final String message;

	public CloneWarning(@NotNull String message) {
		this.message = message;
	}

	@NotNull
	public String getMessage() {
		return message;
	}
}

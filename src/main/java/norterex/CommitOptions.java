package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * What a commit is made with: its message.
 */
public final class CommitOptions {
	private final String message;

	public CommitOptions(@NotNull String message) {
		this.message = message;
	}

	@NotNull
	public String getMessage() {
		return message;
	}
}

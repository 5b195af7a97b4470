package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A stash: its ref (such as "stash@{0}") and its message.
 */
public final class StashEntry {
	private final String ref;
	private final String message;

	public StashEntry(@NotNull String ref, @NotNull String message) {
		this.ref = ref;
		this.message = message;
	}

	@NotNull
	public String getRef() {
		return ref;
	}

	@NotNull
	public String getMessage() {
		return message;
	}
}

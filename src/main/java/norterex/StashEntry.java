package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A stash: its ref (such as "stash@{0}") and its message.
 */
public final class StashEntry implements ItemNode {
	private final String ref;
	private final String message;
	private final long time;

	public StashEntry(@NotNull String ref, @NotNull String message) {
		this(ref, message, 0);
	}

	/**
	 * @param time when the stash was made, in milliseconds
	 */
	public StashEntry(@NotNull String ref, @NotNull String message, long time) {
		this.ref = ref;
		this.message = message;
		this.time = time;
	}

	@NotNull
	@Override
	public String getSortName() {
		return ref;
	}

	@Override
	public long getSortTime() {
		return time;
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

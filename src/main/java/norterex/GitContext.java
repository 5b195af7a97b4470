package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Where the git commands that an action starts report their progress and learn whether they were cancelled.
 */
public final class GitContext {
	private final ClientFlags flags;

	public GitContext(@NotNull ClientFlags flags) {
		this.flags = flags;
	}

	@NotNull
	public ClientFlags getFlags() {
		return flags;
	}
}

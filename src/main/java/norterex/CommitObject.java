package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit stored in the repository whose author and date a rewritten commit takes over.
 */
public final class CommitObject {
	private final CommitId id;

	public CommitObject(@NotNull CommitId id) {
		this.id = id;
	}

	@NotNull
	public CommitId getId() {
		return id;
	}

	@Override
	public String toString() {
		return id.getHash();
	}
}

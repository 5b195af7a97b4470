package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a repository's id for it while it is taken out of the store and added anew.
 */
public final class RepositoryLock {
	private final String id;

	RepositoryLock(@NotNull String id) {
		this.id = id;
	}

	@NotNull
	public String getId() {
		return id;
	}
}

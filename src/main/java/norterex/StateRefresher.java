package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Brings the repository's state up to date after a command rewrote its working tree: the index's stat information
 * is refreshed and the repository is read anew on next use.
 */
final class StateRefresher {
	private final RepoContext context;

	StateRefresher(@NotNull RepoContext context) {
		this.context = context;
	}

	void refresh() throws GitException {
		context.getExecutor().refreshIndex();
		context.close();
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A request to load the Log's refs and graph of a repository.
 */
public final class RefLoadRequest {
	@NotNull
	private final RepoContext context;

	public RefLoadRequest(@NotNull RepoContext context) {
		this.context = context;
	}

	@NotNull
	public RepoContext getContext() {
		return context;
	}
}

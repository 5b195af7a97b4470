package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file of the repository that a context stands for, whose commands run with that context's git.
 */
public final class LinkedRepoRef extends RepoRef {
	@NotNull
	private final RepoContext rootContext;

	public LinkedRepoRef(@NotNull RepoContext rootContext, @NotNull UrlFactory path) {
		super(rootContext.getDirectory(), path);
		this.rootContext = rootContext;
	}

	@NotNull
	public RepoContext getRootContext() {
		return rootContext;
	}

	@NotNull
	@Override
	public RepoContext getRepoContext() {
		return rootContext;
	}
}

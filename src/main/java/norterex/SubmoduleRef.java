package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A submodule by the repository that holds it and its path there.
 */
public final class SubmoduleRef {
	private final RepoState repository;
	private final UrlFactory path;

	public SubmoduleRef(@NotNull RepoState repository, @NotNull UrlFactory path) {
		this.repository = repository;
		this.path = path;
	}

	@NotNull
	public RepoState getRepository() {
		return repository;
	}

	@NotNull
	public UrlFactory getPath() {
		return path;
	}

	/**
	 * The submodule's own repository.
	 */
	@NotNull
	public RepoRef toRepoRef() {
		return new RepoRef(UrlFactory.resolve(repository.getDirectory(), path));
	}
}

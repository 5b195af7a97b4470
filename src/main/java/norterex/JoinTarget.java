package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The repository an SVN join writes into.
 */
public final class JoinTarget {
	private final RepoState repository;

	public JoinTarget(@NotNull RepoState repository) {
		this.repository = repository;
	}

	@NotNull
	public RepoState getRepository() {
		return repository;
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A branch as the branch list shows it, with the repository it belongs to.
 */
public class BranchEntry {
	private final RefName ref;
	private final RepoState repository;

	public BranchEntry(@NotNull RefName ref, @NotNull RepoState repository) {
		this.ref = ref;
		this.repository = repository;
	}

	@NotNull
	public RefName getRef() {
		return ref;
	}

	@NotNull
	public RepoState getRepository() {
		return repository;
	}
}

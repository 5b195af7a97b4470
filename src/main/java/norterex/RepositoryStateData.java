/*
 * Bundles four states read for one repository: its overall state, a running merge, its stashes and
 * its modified submodules. The constructor takes all four, and the getters return the same
 * objects.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The state of a repository the overview shows: the repository, a running merge, stashes and modified submodules.
 */
public final class RepositoryStateData {
	/**
	 * Each field is final and set once in the constructor, so a built object never changes.
	 */
	private final RepoState state;
	private final MergeState mergeState;
	private final ChangeState stashState;
	private final ChangeState submoduleState;

	public RepositoryStateData(@NotNull RepoState state, @NotNull MergeState mergeState, @NotNull ChangeState stashState, @NotNull ChangeState submoduleState) {
		this.state = state;
		this.mergeState = mergeState;
		this.stashState = stashState;
		this.submoduleState = submoduleState;
	}

	@NotNull
	public RepoState getState() {
		return state;
	}

	@NotNull
	public MergeState getMergeState() {
		return mergeState;
	}

	@NotNull
	public ChangeState getStashState() {
		return stashState;
	}

	@NotNull
	public ChangeState getSubmoduleState() {
		return submoduleState;
	}
}

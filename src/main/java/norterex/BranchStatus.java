package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The current branch of a repository and the branch it tracks.
 */
public final class BranchStatus {
	@Nullable
	private final RefName branch;
	@Nullable
	private final RefName upstream;

	private BranchStatus(@Nullable RefName branch, @Nullable RefName upstream) {
		this.branch = branch;
		this.upstream = upstream;
	}

	@NotNull
	public static BranchStatus of(@NotNull RepoState repository) {
		final RefResolver refs = repository.getResolver();
		final RefName branch = refs.getCurrentBranch();
		return new BranchStatus(branch, branch != null ? refs.findLocalBranch(branch) : null);
	}

	/**
	 * The checked-out branch; null with a detached HEAD.
	 */
	@Nullable
	public RefName getBranch() {
		return branch;
	}

	/**
	 * The branch the current branch tracks; null without one.
	 */
	@Nullable
	public RefName getUpstream() {
		return upstream;
	}

	public boolean hasUpstream() {
		return upstream != null;
	}

	/**
	 * Whether HEAD is on a branch, which can be pushed.
	 */
	public boolean canPush() {
		return branch != null;
	}
}

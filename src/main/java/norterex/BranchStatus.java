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
	private final boolean tracking;
	private final int behindCount;

	private BranchStatus(@Nullable RefName branch, @Nullable RefName upstream, boolean tracking, int behindCount) {
		this.branch = branch;
		this.upstream = upstream;
		this.tracking = tracking;
		this.behindCount = behindCount;
	}

	/**
	 * @param tracking whether the branch also merges from the ref it is pushed to
	 */
	@NotNull
	public static BranchStatus of(@Nullable RefName branch, @Nullable RefName upstream, boolean tracking, int behindCount) {
		return new BranchStatus(branch, upstream, tracking, behindCount);
	}

	@NotNull
	public static BranchStatus of(@NotNull RepoState repository) {
		final RefResolver refs = repository.getResolver();
		final RefName branch = refs.getCurrentBranch();
		final RefName upstream = branch != null ? refs.findLocalBranch(branch) : null;
		return new BranchStatus(branch, upstream, upstream != null, 0);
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

	public boolean isTracking() {
		return tracking;
	}

	/**
	 * How many commits of the upstream the branch does not have.
	 */
	public int getBehindCount() {
		return behindCount;
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a branch (for load, the checked-out one) stands against the branch it tracks.
 */
public final class CommitDetails {
	@Nullable
	private final RefName branch;
	private final int aheadCount;
	private final int behindCount;
	@Nullable
	private final RefName trackedBranch;

	public CommitDetails(int aheadCount, int behindCount, @Nullable RefName trackedBranch) {
		this(null, trackedBranch, aheadCount, behindCount);
	}

	/**
	 * Where branch stands against the branch it tracks.
	 */
	public CommitDetails(@Nullable RefName branch, @Nullable RefName trackedBranch, int aheadCount, int behindCount) {
		this.branch = branch;
		this.aheadCount = aheadCount;
		this.behindCount = behindCount;
		this.trackedBranch = trackedBranch;
	}

	/**
	 * Reads the state of the context's checked-out branch; null where HEAD is on no branch.
	 */
	@Nullable
	public static CommitDetails load(@NotNull RepoContext context, @NotNull ProtocolFlags flags) throws GitException {
		AuthException.check(flags);
		final RefName head = context.getRepository().getCommitHead();
		if (head == null || !head.isBranch()) {
			return null;
		}
		final RefName tracked = RemoteConfig2.resolveUpstream(head, context);
		if (tracked == null) {
			return new CommitDetails(0, 0, null);
		}
		final int[] counts = context.getExecutor().countAheadBehind(head.getFullName(), tracked.getFullName());
		return new CommitDetails(counts[0], counts[1], tracked);
	}

	public int getAheadCount() {
		return aheadCount;
	}

	public int getBehindCount() {
		return behindCount;
	}

	@Nullable
	public RefName getTrackedBranch() {
		return trackedBranch;
	}
}

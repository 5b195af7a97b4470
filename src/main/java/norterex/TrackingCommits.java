package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commit of the checked-out branch and that of its upstream, as the refs were read.
 */
public final class TrackingCommits {
	@Nullable
	private final CommitId localId;
	@Nullable
	private final CommitId upstreamId;

	TrackingCommits(@Nullable CommitId localId, @Nullable CommitId upstreamId) {
		this.localId = localId;
		this.upstreamId = upstreamId;
	}

	/**
	 * The upstream of the branch checked out in the refs: null where HEAD is detached or the branch has none.
	 */
	@Nullable
	static TrackingCommits of(@NotNull RefModel refs) {
		final RefName branch = refs.getHeadRef();
		if (branch == null) {
			return null;
		}
		final TrackingTarget tracking = refs.getTracking(branch);
		final RefName upstream = tracking != null ? tracking.getRef() : null;
		return upstream != null ? new TrackingCommits(refs.getHeadCommit(), refs.getCommit(upstream)) : null;
	}

	@Nullable
	public CommitId getLocalId() {
		return localId;
	}

	@Nullable
	public CommitId getUpstreamId() {
		return upstreamId;
	}
}

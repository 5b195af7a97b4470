package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * What was read about a repository's commits at one moment.
 */
public final class SnapshotBundle {
	@Nullable
	private final CommitDetails commitDetails;

	public SnapshotBundle(@Nullable CommitDetails commitDetails) {
		this.commitDetails = commitDetails;
	}

	@Nullable
	public CommitDetails getCommitDetails() {
		return commitDetails;
	}
}

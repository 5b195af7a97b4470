package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The commit HEAD points to when it was read; null in a repository without commits.
 */
public final class HeadState {
	@Nullable
	private final CommitId commitId;

	HeadState(@Nullable CommitId commitId) {
		this.commitId = commitId;
	}

	@Nullable
	public CommitId getCommitId() {
		return commitId;
	}
}

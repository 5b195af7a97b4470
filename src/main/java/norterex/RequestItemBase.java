package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One target of a reveal request: a commit, or the working tree on a commit.
 */
public abstract class RequestItemBase {
	@NotNull
	private final CommitId commitId;

	protected RequestItemBase(@NotNull CommitId commitId) {
		this.commitId = commitId;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}
}

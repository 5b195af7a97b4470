package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit to check out as a detached HEAD.
 */
public final class CheckoutCommit {
	@NotNull
	private final CommitId commitId;

	public CheckoutCommit(@NotNull CommitId commitId) {
		this.commitId = commitId;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}
}

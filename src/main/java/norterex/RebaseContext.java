package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The rebase in progress in a repository: the commit it has come to.
 */
public final class RebaseContext {
	private final CommitId commitId;

	public RebaseContext(@NotNull CommitId commitId) {
		this.commitId = commitId;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}
}

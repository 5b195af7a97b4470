package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A comment of a GitLab merge request on a commit, read from the given project.
 */
public abstract class GitLabComment {
	private final long id;
	private final CommitId commitId;
	private final GitLabProject account;

	protected GitLabComment(long id, @NotNull CommitId commitId, @NotNull GitLabProject account) {
		this.id = id;
		this.commitId = commitId;
		this.account = account;
	}

	public long getId() {
		return id;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@NotNull
	public GitLabProject getAccount() {
		return account;
	}
}

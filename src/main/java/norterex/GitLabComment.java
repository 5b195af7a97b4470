package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment of a GitLab merge request on a commit, read from the given project.
 */
public abstract class GitLabComment extends ItemRef {
	private final long id;
	private final GitLabProject account;
	@Nullable
	private final String discussionId;

	protected GitLabComment(long id, @NotNull CommitId commitId, @NotNull GitLabProject account) {
		this(id, commitId, account, 0, new Date(0), new AuthorIdentity("", "", null), "", null);
	}

	/**
	 * @param mergeRequest the iid of the merge request, the number GitLab shows for it in the project
	 * @param discussionId the id of the discussion the comment belongs to, which replies are added to
	 */
	protected GitLabComment(long id, @NotNull CommitId commitId, @NotNull GitLabProject account, long mergeRequest, @NotNull Date createdAt,
	                        @NotNull AuthorIdentity author, @NotNull String body, @Nullable String discussionId) {
		super(new PullRequestTarget(account, mergeRequest), commitId, createdAt, author, body);
		this.id = id;
		this.account = account;
		this.discussionId = discussionId;
	}

	@Nullable
	public String getDiscussionId() {
		return discussionId;
	}

	@Override
	public long getId() {
		return id;
	}

	@NotNull
	public GitLabProject getAccount() {
		return account;
	}

	@Override
	protected int contentHash() {
		return Long.hashCode(id);
	}

	@Override
	protected boolean contentEquals(ItemRef other) {
		return id == ((GitLabComment) other).id;
	}
}

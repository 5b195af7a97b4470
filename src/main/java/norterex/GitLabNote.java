/*
 * Represents a merge-request comment with no file position; both constructors only pass their
 * arguments to GitLabComment, and the longer one also passes the merge request number, time,
 * author, body and discussion id.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A GitLab comment on a commit as a whole.
 */
public class GitLabNote extends GitLabComment {
	public GitLabNote(long id, @NotNull CommitId commitId, @NotNull GitLabProject account) {
		super(id, commitId, account);
	}

	public GitLabNote(long id, @NotNull CommitId commitId, @NotNull GitLabProject account, long mergeRequest, @NotNull Date createdAt, @NotNull AuthorIdentity author,
	                  @NotNull String body, @Nullable String discussionId) {
		super(id, commitId, account, mergeRequest, createdAt, author, body, discussionId);
	}
}

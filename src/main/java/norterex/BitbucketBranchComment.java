/*
 * A comment with no parent and no file location, which stands for a commit as a whole; both
 * constructors pass a null parent to BitbucketComment.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket comment on a commit as a whole.
 */
public class BitbucketBranchComment extends BitbucketComment {
	/**
	 * Builds a comment from the commit and repository key alone, leaving target, id, date and
	 * author to the base constructor's defaults.
	 */
	public BitbucketBranchComment(@NotNull CommitId commitId, @NotNull String key) {
		super(commitId, key, null);
	}

	public BitbucketBranchComment(@NotNull PullRequestTarget target, @NotNull CommitId commitId, long id, @NotNull Date createdOn, @NotNull AuthorIdentity author, @NotNull String text, @NotNull String key) {
		super(target, commitId, id, createdOn, author, text, key, null);
	}
}

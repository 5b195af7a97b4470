/*
 * Holds a line-anchored comment of a merge-request discussion: its file location, its parent and
 * its index among the discussion's positioned notes, counted from 0. The two constructors differ
 * only in what they pass to GitLabComment; both store the same three fields.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A GitLab comment on a line of a file of a commit, or a reply to one; replies are ordered by
 * their index in the discussion.
 */
public class GitLabReviewComment extends GitLabComment implements GitLabReplyComment {
	/**
	 * Null for the first positioned note of a discussion; the loader points every later positioned
	 * note straight at that first note, not at the note just before it.
	 */
	@Nullable
	private final GitLabReplyComment parent;
	private final CommentLocation location;
	private final int index;

	public GitLabReviewComment(long id, @NotNull CommitId commitId, @NotNull GitLabProject account, @Nullable GitLabReplyComment parent, @NotNull CommentLocation location, int index) {
		super(id, commitId, account);
		this.parent = parent;
		this.location = location;
		this.index = index;
	}

	public GitLabReviewComment(long id, @NotNull CommitId commitId, @NotNull GitLabProject account, long mergeRequest, @NotNull Date createdAt, @NotNull AuthorIdentity author,
	                           @NotNull String body, @Nullable String discussionId, @Nullable GitLabReplyComment parent, @NotNull CommentLocation location, int index) {
		super(id, commitId, account, mergeRequest, createdAt, author, body, discussionId);
		this.parent = parent;
		this.location = location;
		this.index = index;
	}

	@Nullable
	public GitLabReplyComment getParent() {
		return parent;
	}

	@NotNull
	public CommentLocation getLocation() {
		return location;
	}

	public int getIndex() {
		return index;
	}
}

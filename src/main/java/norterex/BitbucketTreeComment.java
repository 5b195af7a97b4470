/*
 * Holds a Bitbucket comment on a file line, with its location and a sort key that orders replies.
 * One constructor takes the sort key as given, while the one for comments loaded with an id uses
 * the id narrowed to int. Equality and hash extend the base class's with the sort key, and
 * equality also compares the location's path.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A Bitbucket comment on a line of a file of a commit, or a reply to one; replies are ordered by
 * their sort key.
 */
public class BitbucketTreeComment extends BitbucketComment {
	private final CommentLocation location;
	private final int sortKey;

	public BitbucketTreeComment(@NotNull CommitId commitId, @NotNull String key, @Nullable BitbucketTreeComment parent, @NotNull CommentLocation location, int sortKey) {
		super(commitId, key, parent);
		this.location = location;
		this.sortKey = sortKey;
	}

	public BitbucketTreeComment(@NotNull PullRequestTarget target, @NotNull CommitId commitId, long id, @NotNull Date createdOn, @NotNull AuthorIdentity author, @NotNull String text, @NotNull String key,
	                            @Nullable BitbucketTreeComment parent, @NotNull CommentLocation location) {
		super(target, commitId, id, createdOn, author, text, key, parent);
		this.location = location;
		// The cast keeps only the low 32 bits of the id, so 4294967301 (2^32 + 5) gives the key 5.
		this.sortKey = (int) id;
	}

	@Override
	protected int contentHash() {
		// The location is left out of the hash, and equal comments still hash alike because they
		// share the sort key.
		return super.contentHash() ^ sortKey;
	}

	@Override
	protected boolean contentEquals(ItemRef other) {
		// Only the location's path counts, so comments on different lines of the same file compare
		// equal when all else matches.
		return super.contentEquals(other) && sortKey == ((BitbucketTreeComment) other).sortKey && location.getPath().equals(((BitbucketTreeComment) other).location.getPath());
	}

	@NotNull
	public CommentLocation getLocation() {
		return location;
	}

	public int getSortKey() {
		return sortKey;
	}
}

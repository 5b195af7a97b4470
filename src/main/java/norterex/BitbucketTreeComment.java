package norterex;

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

	@NotNull
	public CommentLocation getLocation() {
		return location;
	}

	public int getSortKey() {
		return sortKey;
	}
}

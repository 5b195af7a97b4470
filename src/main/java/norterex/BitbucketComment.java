/*
 * Holds a pull request comment with its server id, the key of the repository it was read from and
 * an optional parent, and builds ItemRef's content hash and equality from these three values.
 */
package norterex;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment of a Bitbucket pull request on a commit; a reply has the comment it answers as parent.
 * The key names the repository the comment was read from.
 */
public abstract class BitbucketComment extends ItemRef {
	private static final PullRequestRef NO_REPOSITORY = new PullRequestRef(new ProjectRef(""), "", "");
	private final String key;
	private final long id;
	@Nullable
	private final BitbucketComment parent;

	/**
	 * Builds a comment from the commit and key alone: id 0, creation at the epoch, an author named
	 * by the key, and pull request 0 of NO_REPOSITORY.
	 */
	protected BitbucketComment(@NotNull CommitId commitId, @NotNull String key, @Nullable BitbucketComment parent) {
		this(new PullRequestTarget(NO_REPOSITORY, 0), commitId, 0, new Date(0), new AuthorIdentity(key, key, null), "", key, parent);
	}

	protected BitbucketComment(@NotNull PullRequestTarget target, @NotNull CommitId commitId, long id, @NotNull Date createdOn, @NotNull AuthorIdentity author, @NotNull String text, @NotNull String key, @Nullable BitbucketComment parent) {
		super(target, commitId, createdOn, author, text);
		this.id = id;
		this.key = key;
		this.parent = parent;
	}

	@NotNull
	public String getKey() {
		return key;
	}

	@Nullable
	public BitbucketComment getParent() {
		return parent;
	}

	@Override
	public long getId() {
		return id;
	}

	/**
	 * Only key and id are hashed; comments that are equal under contentEquals share both, so the
	 * hash stays consistent with equality even though parent is left out.
	 */
	@Override
	protected int contentHash() {
		return hashOf(key) ^ Long.hashCode(id);
	}

	@Override
	protected boolean contentEquals(ItemRef other) {
		// The cast throws for any other ItemRef subtype. Parents are compared with equals, so the
		// whole chain of parents up to the first comment takes part in the comparison.
		BitbucketComment comment = (BitbucketComment) other;
		return id == comment.id && key.equals(comment.key) && Objects.equals(parent, comment.parent);
	}
}

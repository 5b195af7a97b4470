package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A comment of a Bitbucket pull request on a commit; a reply has the comment it answers as parent.
 * The key names the repository the comment was read from.
 */
public abstract class BitbucketComment {
	private final CommitId commitId;
	private final String key;
	@Nullable
	private final BitbucketComment parent;

	protected BitbucketComment(@NotNull CommitId commitId, @NotNull String key, @Nullable BitbucketComment parent) {
		this.commitId = commitId;
		this.key = key;
		this.parent = parent;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@NotNull
	public String getKey() {
		return key;
	}

	@Nullable
	public BitbucketComment getParent() {
		return parent;
	}
}

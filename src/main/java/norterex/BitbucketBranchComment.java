package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A Bitbucket comment on a commit as a whole.
 */
public class BitbucketBranchComment extends BitbucketComment {
	public BitbucketBranchComment(@NotNull CommitId commitId, @NotNull String key) {
		super(commitId, key, null);
	}
}

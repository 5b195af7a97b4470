package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A fixed commit to read at, in place of a branch.
 */
public final class CommitRevision extends Branch {
	public CommitRevision(@NotNull CommitId commitId) {
		super(commitId.getHash());
	}
}

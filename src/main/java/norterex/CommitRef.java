package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit to check out or show, given by its id.
 */
public final class CommitRef extends CommitIdSpec implements Resolvable {
	public CommitRef(@NotNull CommitId commitId) {
		super(commitId);
	}
}

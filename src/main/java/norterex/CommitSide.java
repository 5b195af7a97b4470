package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The side of a comparison that shows a file as of a commit.
 */
public final class CommitSide extends SideType {
	CommitSide(@NotNull CommitId commit) {
		super("commit " + commit.getHash(), commit);
	}

	@NotNull
	@Override
	public CommitId getCommit() {
		return Check.notNull(super.getCommit());
	}
}

package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A running bisect: the commits marked good and bad, and the commit checked out to be tested.
 */
public final class BisectState {
	private final List<CommitId> goodCommits;
	private final List<CommitId> badCommits;
	@Nullable
	private final CommitId currentCommit;

	public BisectState(@NotNull List<CommitId> goodCommits, @NotNull List<CommitId> badCommits, @Nullable CommitId currentCommit) {
		this.goodCommits = List.copyOf(goodCommits);
		this.badCommits = List.copyOf(badCommits);
		this.currentCommit = currentCommit;
	}

	@NotNull
	public List<CommitId> getGoodCommits() {
		return goodCommits;
	}

	@NotNull
	public List<CommitId> getBadCommits() {
		return badCommits;
	}

	@Nullable
	public CommitId getCurrentCommit() {
		return currentCommit;
	}
}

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

	/**
	 * Whether the commit, or without one the checked-out commit, is not marked good or bad yet.
	 */
	public boolean canMarkGood(@Nullable CommitId commit) {
		return isUnmarked(commit != null ? commit : currentCommit);
	}

	/**
	 * Whether the commit, or without one the checked-out commit, is not marked good or bad yet.
	 */
	public boolean canMarkBad(@Nullable CommitId commit) {
		return isUnmarked(commit != null ? commit : currentCommit);
	}

	private boolean isUnmarked(@Nullable CommitId commit) {
		return commit != null && !goodCommits.contains(commit) && !badCommits.contains(commit);
	}
}

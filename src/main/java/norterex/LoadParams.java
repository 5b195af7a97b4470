package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * The state of the working tree a Log load found: how many files are staged, unstaged and
 * conflicting, and the merge in progress.
 */
public final class LoadParams {
	private final int stagedCount;
	private final int unstagedCount;
	private final int conflictCount;
	@Nullable
	private final MergeState mergeState;

	public LoadParams(int stagedCount, int unstagedCount, int conflictCount, @Nullable MergeState mergeState) {
		this.stagedCount = stagedCount;
		this.unstagedCount = unstagedCount;
		this.conflictCount = conflictCount;
		this.mergeState = mergeState;
	}

	public int getStagedCount() {
		return stagedCount;
	}

	public int getUnstagedCount() {
		return unstagedCount;
	}

	public int getConflictCount() {
		return conflictCount;
	}

	/**
	 * The merge in progress, null when none is.
	 */
	@Nullable
	public MergeState getMergeState() {
		return mergeState;
	}
}

/*
 * Holds a fixed list of commit ids together with the optional branch ref they came from.
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selected or dragged commits, with the branch they were taken from.
 */
public final class CommitSet {
	private final List<CommitId> commits;
	@Nullable
	private final RefName branchRef;

	public CommitSet(@NotNull List<CommitId> commits, @Nullable RefName branchRef) {
		// The list is copied, so later changes to the caller's list do not show through;
		// List.copyOf also rejects null elements.
		this.commits = List.copyOf(commits);
		this.branchRef = branchRef;
	}

	@NotNull
	public List<CommitId> getCommits() {
		return commits;
	}

	@Nullable
	public RefName getBranchRef() {
		return branchRef;
	}
}

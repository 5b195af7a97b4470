package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where a comment points to: the commit, and the line where it is on one.
 */
public final class ReviewLineInfo {
	private final CommitId commitId;
	@Nullable
	private final Integer line;

	public ReviewLineInfo(@NotNull CommitId commitId, @Nullable Integer line) {
		this.commitId = commitId;
		this.line = line;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@Nullable
	public Integer getLine() {
		return line;
	}
}

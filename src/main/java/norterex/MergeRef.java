package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref that can be merged, by its full name, and the commit it points to if known.
 */
public final class MergeRef {
	private final String name;
	@Nullable
	private final CommitId commitId;

	public MergeRef(@NotNull String name, @Nullable CommitId commitId) {
		this.name = name;
		this.commitId = commitId;
	}

	@NotNull
	public String getName() {
		return name;
	}

	@Nullable
	public CommitId getCommitId() {
		return commitId;
	}
}

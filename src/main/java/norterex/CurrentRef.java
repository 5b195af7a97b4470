package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where HEAD points: the branch checked out, or HEAD itself when it is detached, and its commit.
 */
public final class CurrentRef {
	@NotNull
	private final RefName ref;
	@Nullable
	private final CommitId commitId;

	public CurrentRef(@NotNull RefName ref, @Nullable CommitId commitId) {
		this.ref = ref;
		this.commitId = commitId;
	}

	@NotNull
	public RefName getRef() {
		return ref;
	}

	@Nullable
	public CommitId getCommitId() {
		return commitId;
	}
}

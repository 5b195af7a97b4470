package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit the Log is to select once it shows it, and how the selection changes.
 */
final class PendingChange {
	@NotNull
	private final CommitId commitId;
	@Nullable
	private final CommitRef commitRef;
	@NotNull
	private final ChangeKind kind;

	PendingChange(@NotNull CommitId commitId, @Nullable CommitRef commitRef, @NotNull ChangeKind kind) {
		this.commitId = commitId;
		this.commitRef = commitRef;
		this.kind = kind;
	}

	@NotNull
	CommitId getCommitId() {
		return this.commitId;
	}
}

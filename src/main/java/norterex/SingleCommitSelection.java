package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Selects one commit after a refresh of the Log.
 */
public final class SingleCommitSelection extends SelectionRequest {
	@NotNull
	private final CommitId commit;

	public SingleCommitSelection(@NotNull CommitId commit, @Nullable SelectionState options) {
		super(options);
		this.commit = commit;
	}

	@NotNull
	public CommitId getCommit() {
		return commit;
	}
}

/*
 * Carries the commit id a node result was built for; only the package can construct one.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommitResult extends NodeResult {
	@NotNull
	private final CommitId commitId;

	CommitResult(@NotNull CommitId commitId) {
		this.commitId = commitId;
	}

	@NotNull
	public CommitId getCommitId() {
		return this.commitId;
	}
}

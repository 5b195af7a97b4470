package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Asks the Log to bring a commit into the graph and select it, optionally for the ref it was
 * looked up by.
 */
public final class RevealRequest {
	private final CommitId commitId;
	@Nullable
	private final ReferenceNode ref;
	private final RevealMode mode;

	public RevealRequest(@NotNull CommitId commitId, @Nullable ReferenceNode ref, @NotNull RevealMode mode) {
		this.commitId = commitId;
		this.ref = ref;
		this.mode = mode;
	}

	@NotNull
	public CommitId getCommitId() {
		return commitId;
	}

	@Nullable
	public ReferenceNode getRef() {
		return ref;
	}

	@NotNull
	public RevealMode getMode() {
		return mode;
	}

	@Override
	public String toString() {
		return mode + " " + commitId.getHash() + (ref != null ? " (" + ref + ")" : "");
	}
}

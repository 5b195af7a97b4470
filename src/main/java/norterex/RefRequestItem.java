package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A commit a reveal request asks for, optionally by the ref that points at it.
 */
public final class RefRequestItem extends RequestItemBase {
	@Nullable
	private final RefName ref;

	public RefRequestItem(@NotNull CommitId commitId, @Nullable RefName ref) {
		super(commitId);
		this.ref = ref;
	}

	/**
	 * The commit by which the Log's nodes are matched.
	 */
	@NotNull
	public CommitId getKey() {
		return getCommitId();
	}

	@Nullable
	public RefName getRef() {
		return ref;
	}

	@Override
	public String toString() {
		return getCommitId() + (ref != null ? " (" + ref + ")" : "");
	}
}

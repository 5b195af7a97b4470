package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A ref as the Branches view lists it: a branch, remote-tracking branch, tag or other ref with its commit.
 */
public final class BranchRefNode implements RefNode {
	@NotNull
	private final RepoRef owner;
	@NotNull
	private final RefName ref;
	@Nullable
	private final CommitId target;
	@Nullable
	private final RefName trackedRef;
	private final long time;
	@Nullable
	private String displayName;

	/**
	 * @param time the commit time of the ref's commit, in milliseconds
	 */
	public BranchRefNode(@NotNull RepoRef owner, @NotNull RefName ref, @Nullable CommitId target, @Nullable RefName trackedRef, long time) {
		this.owner = owner;
		this.ref = ref;
		this.target = target;
		this.trackedRef = trackedRef;
		this.time = time;
	}

	@NotNull
	@Override
	public RepoRef getOwner() {
		return owner;
	}

	@NotNull
	@Override
	public RefName getRef() {
		return ref;
	}

	/**
	 * The display name where set, else the ref's name without its remote (as it shows below the remote).
	 */
	@NotNull
	@Override
	public String getLabel() {
		if (displayName != null) {
			return displayName;
		}
		return ref.isRemote(true) ? ref.getBranchName() : ref.getShortName();
	}

	@Nullable
	@Override
	public CommitId getTarget() {
		return target;
	}

	@Nullable
	@Override
	public RefName getTrackedRef() {
		return trackedRef;
	}

	@Override
	public void setDisplayName(@Nullable String displayName) {
		this.displayName = displayName;
	}

	@NotNull
	@Override
	public String getSortName() {
		return getLabel();
	}

	@Override
	public long getSortTime() {
		return time;
	}

	@Override
	public String toString() {
		return getLabel();
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branch HEAD is on, joined to an SVN server, with the hosted repository the server stands for.
 */
public final class BranchHead {
	@NotNull
	private final RefName branch;
	@NotNull
	private final RemoteRef remoteRef;

	public BranchHead(@NotNull RefName branch, @NotNull RemoteRef remoteRef) {
		this.branch = branch;
		this.remoteRef = remoteRef;
	}

	@NotNull
	public String getName() {
		return branch.getShortName();
	}

	@NotNull
	public RemoteRef getRemoteRef() {
		return remoteRef;
	}
}

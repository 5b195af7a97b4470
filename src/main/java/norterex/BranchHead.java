package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The branch HEAD is on, joined to an SVN server, with the hosted repository the server stands for.
 */
public final class BranchHead {
	@NotNull
	private final RemoteRef remoteRef;

	public BranchHead(@NotNull RemoteRef remoteRef) {
		this.remoteRef = remoteRef;
	}

	@NotNull
	public RemoteRef getRemoteRef() {
		return remoteRef;
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The category of a remote's branches in the Branches view.
 */
public final class RemoteNode extends CategoryNode {
	@NotNull
	private Remote remote;

	public RemoteNode(@NotNull Remote remote) {
		super(remote.getName(), BranchTreeBuilder.remotesIndex);
		this.remote = remote;
	}

	/**
	 * Takes over the remote as read again, keeping the node (and so its tree state).
	 */
	public void update(@NotNull Remote remote) {
		this.remote = remote;
		setName(remote.getName());
	}

	@NotNull
	public Remote getRemote() {
		return remote;
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An SVN server a repository is joined to, with the hosted repository it stands for.
 */
public final class ServerEntry implements Remote {
	private final GitUrl url;
	private final RemoteRef remoteRef;

	public ServerEntry(@NotNull GitUrl url, @NotNull RemoteRef remoteRef) {
		this.url = url;
		this.remoteRef = remoteRef;
	}

	@Override
	@NotNull
	public GitUrl getUrl() {
		return url;
	}

	@NotNull
	public RemoteRef getRemoteRef() {
		return remoteRef;
	}

	@Override
	@NotNull
	public RemoteDescriptor getDescriptor() {
		return new RemoteDescriptor("SVN server", url.toString());
	}

	@Override
	@NotNull
	public ServerEntry getServer() {
		return this;
	}

	@Override
	public String toString() {
		return "SVN " + url;
	}
}

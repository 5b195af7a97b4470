package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An SVN server a repository is joined to, with the hosted repository it stands for.
 */
public final class ServerEntry implements Remote {
	private final GitUrl url;
	private final RemoteRef remoteRef;
	@Nullable
	private final ObjectId serverKey;
	@Nullable
	private final RefName trackingRef;

	public ServerEntry(@NotNull GitUrl url, @NotNull RemoteRef remoteRef) {
		this.url = url;
		this.remoteRef = remoteRef;
		this.serverKey = null;
		this.trackingRef = null;
	}

	/**
	 * A git-svn server whose tracking ref is at serverKey.
	 */
	public ServerEntry(@NotNull ObjectId serverKey, @NotNull GitUrl url, @Nullable RefName trackingRef) {
		this.url = url;
		this.remoteRef = new RemoteRef();
		this.serverKey = serverKey;
		this.trackingRef = trackingRef;
	}

	/**
	 * The tracking ref's name, else the URL.
	 */
	@NotNull
	public String getName() {
		return trackingRef != null ? trackingRef.getShortName() : url.toString();
	}

	@Nullable
	public ObjectId getServerKey() {
		return serverKey;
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

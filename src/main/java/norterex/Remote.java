package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A place a repository fetches from or pushes to: a git remote or an SVN server.
 */
public interface Remote {
	@NotNull
	String getName();

	@NotNull
	GitUrl getUrl();

	@NotNull
	RemoteDescriptor getDescriptor();

	/**
	 * The SVN server this is, or null for a git remote.
	 */
	@Nullable
	ServerEntry getServer();

	/**
	 * Whether this is a git remote.
	 */
	default boolean isRemote() {
		return getServer() == null;
	}

	/**
	 * Whether this is an SVN server of the repository itself rather than a git remote.
	 */
	default boolean isLocal() {
		return getServer() != null;
	}

	@NotNull
	default RemoteEntry asRemoteEntry() {
		return (RemoteEntry) this;
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Names a remote of a repository.
 */
public interface RemoteLocator {
	@NotNull
	String getName();

	/**
	 * Where the remote's branches are tracked: "refs/remotes/&lt;name&gt;", the prefix of its remote-tracking refs.
	 */
	@NotNull
	default String getRemoteName() {
		return "refs/remotes/" + getName();
	}
}

/*
 * Holds a remote's name, URL, fetch and push refspecs, mirror flag and an optional id. As a Remote
 * it reports no server, so it always counts as a git remote. Its descriptor has the kind "remote"
 * and the entry's name.
 */
package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A git remote as the repository's configuration declares it.
 */
public final class RemoteEntry implements Remote, RemoteLocator {
	private final String name;
	private final GitUrl url;
	private final List<FetchRefSpec> fetchSpecs;
	private final List<FetchRefSpec> pushSpecs;
	@Nullable
	private final String norteRexId;
	private final boolean mirror;

	public RemoteEntry(@NotNull String name, @NotNull GitUrl url) {
		// The short form has no push URL, no refspecs, no mirror flag and no id.
		this(name, url, null, Collections.emptyList(), Collections.emptyList(), false, null);
	}

	public RemoteEntry(@NotNull String name, @NotNull GitUrl url, @Nullable GitUrl pushUrl, @NotNull List<FetchRefSpec> fetchSpecs,
	                   @NotNull List<FetchRefSpec> pushSpecs, boolean mirror, @Nullable String norteRexId) {
		this.name = name;
		this.url = url;
		// The lists are copied, so later changes to the caller's lists don't reach this entry; the
		// getters hand out these copies read-only.
		this.fetchSpecs = new ArrayList<>(fetchSpecs);
		this.pushSpecs = new ArrayList<>(pushSpecs);
		this.norteRexId = norteRexId;
		this.mirror = mirror;
	}

	public boolean isMirror() {
		return mirror;
	}

	@NotNull
	@Override
	public String getName() {
		return name;
	}

	/**
	 * Whether the remote is the one a repository with several remotes prefers: "origin".
	 */
	public boolean isPreferred() {
		// isPreferred and isDefault both test for the name "origin", so a remote named "upstream"
		// is neither.
		return "origin".equals(name);
	}

	@NotNull
	public List<FetchRefSpec> getFetchSpecs() {
		return Collections.unmodifiableList(fetchSpecs);
	}

	@NotNull
	public List<FetchRefSpec> getPushSpecs() {
		return Collections.unmodifiableList(pushSpecs);
	}

	@Nullable
	public String getNorteRexId() {
		return norteRexId;
	}

	/**
	 * Whether this is the remote git names by default, "origin".
	 */
	public boolean isDefault() {
		return "origin".equals(name);
	}

	/**
	 * Where the remote's branches are tracked: "refs/remotes/&lt;name&gt;".
	 */
	@NotNull
	public String getRemotePrefix() {
		// Same value as RemoteLocator.getRemoteName: for "fork" it is "refs/remotes/fork", with no
		// trailing slash.
		return "refs/remotes/" + name;
	}

	@Override
	@NotNull
	public GitUrl getUrl() {
		return url;
	}

	@Override
	@NotNull
	public RemoteDescriptor getDescriptor() {
		return new RemoteDescriptor("remote", name);
	}

	@Override
	@Nullable
	public ServerEntry getServer() {
		// Always null, so Remote.isRemote is true and isLocal false for every entry.
		return null;
	}

	@Override
	public String toString() {
		return name + " " + url;
	}
}

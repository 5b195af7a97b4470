package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A repository's refs and remote configuration, read at one moment.
 */
public final class RepoSnapshot {
	private final RefResolver refs;
	private final RemoteConfig2 remoteConfig;

	public RepoSnapshot(@NotNull RefResolver refs, @NotNull RemoteConfig2 remoteConfig) {
		this.refs = refs;
		this.remoteConfig = remoteConfig;
	}

	@NotNull
	public Set<RefName> getRefs() {
		return refs.getRefs();
	}

	/**
	 * The commit the ref points at, as git names it.
	 */
	@NotNull
	public CommitId resolveCommit(@NotNull RefName ref) {
		return ref::getName;
	}

	@NotNull
	public RemoteConfig2 getRemoteConfig() {
		return remoteConfig;
	}
}

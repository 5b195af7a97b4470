package norterex;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The refs of a commit net with their commits, and the remote configuration that tells what they track and push to.
 */
public class RefModel {
	@NotNull
	private final RefFilter refFilter;
	@NotNull
	private final RemoteConfig2 remoteConfig;

	public RefModel(@NotNull RefFilter refFilter, @NotNull RemoteConfig2 remoteConfig) {
		this.refFilter = refFilter;
		this.remoteConfig = remoteConfig;
	}

	@NotNull
	public static RefModel empty() {
		return new RefModel(RefFilter.empty(), RemoteConfig2.empty());
	}

	@NotNull
	public RefFilter getRefFilter() {
		return refFilter;
	}

	@NotNull
	public RemoteConfig2 getRemoteConfig() {
		return remoteConfig;
	}

	@Nullable
	public CommitId getHeadCommit() {
		return refFilter.getCurrentCommit();
	}

	@Nullable
	public RefName getHeadRef() {
		return refFilter.getCurrentBranch();
	}

	@NotNull
	public RefFilter getRefs() {
		return refFilter;
	}

	@NotNull
	public Set<RefName> getAllRefs() {
		return refFilter.getRefNames();
	}

	/**
	 * The commits the refs point to, each once.
	 */
	@NotNull
	public Collection<CommitId> getIds() {
		return new LinkedHashSet<CommitId>(getRefFilter().getCommits());
	}

	/**
	 * A ref that points to the commit, the checked-out branch before the others; null where none does.
	 */
	@Nullable
	public RefEntry getEntry(@NotNull CommitId commitId) {
		final RefName head = getHeadRef();
		RefName found = null;
		for (Map.Entry<RefName, CommitId> entry : refFilter.refCommits().entrySet()) {
			if (entry.getValue().equals(commitId) && (found == null || entry.getKey().equals(head))) {
				found = entry.getKey();
			}
		}
		return found != null ? new RefEntry(found, commitId, found.equals(head), found.isBranch(), commitId.equals(getHeadCommit()), null, null, null, null) : null;
	}

	@Nullable
	public CommitId getCommit(@NotNull RefName refName) {
		return refFilter.findCommit(refName);
	}

	@Nullable
	public CommitId resolveRef(@NotNull RefName refName) {
		return getCommit(refName);
	}

	@NotNull
	public RefFilter getRefLookup() {
		return refFilter;
	}

	/**
	 * The upstream the branch's configuration names, or null.
	 */
	@Nullable
	public TrackingTarget getTracking(@NotNull RefName refName) {
		final RefName upstream = remoteConfig.getUpstream(refName);
		if (upstream == null) {
			return null;
		}
		return new TrackingTarget() {
			@NotNull
			@Override
			public RefName getRef() {
				return upstream;
			}

			@NotNull
			@Override
			public RefName getTarget() {
				return refName;
			}
		};
	}

	@Nullable
	public RefName getMergeRef(@NotNull RefName refName, @Nullable RemoteLocator remote, boolean enableMapping) {
		return remoteConfig.resolveTrackedRef(refName, remote, enableMapping);
	}

	/**
	 * The refs a push of the branch updates, with the remote it goes to, or null.
	 */
	@Nullable
	public DiffResultPair getPushRefs(@NotNull RefName refName, @Nullable RemoteLocator remote, boolean mapAllRefs, boolean pushToSameBranchOnRemote) {
		return remoteConfig.resolvePushTargets(refName, remote, mapAllRefs, pushToSameBranchOnRemote);
	}
}

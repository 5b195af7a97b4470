package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A branch as the branch list shows it, with the repository it belongs to, or as the repository
 * configuration declares it (branch.&lt;name&gt;.*), with the remote and ref it tracks.
 */
public class BranchEntry implements TrackingTarget {
	private final RefName ref;
	private final RepoState repository;
	private List<?> children = Collections.emptyList();
	@Nullable
	private final RemoteEntry remoteEntry;
	private final boolean disabled;
	@Nullable
	private final RefName target;
	@Nullable
	private final RefName mergeRef;
	@Nullable
	private final RemoteEntry pushRemoteEntry;

	public BranchEntry(@NotNull RefName ref, @NotNull RepoState repository) {
		this.ref = ref;
		this.repository = repository;
		this.remoteEntry = null;
		this.disabled = false;
		this.target = null;
		this.mergeRef = null;
		this.pushRemoteEntry = null;
	}

	/**
	 * The entry of branch.&lt;name&gt;: remote entry null and disabled for the remote "."; target is the merge ref
	 * mapped to its remote-tracking ref, mergeRef the branch in the remote.
	 */
	public BranchEntry(@NotNull String name, @NotNull RefName ref, @Nullable RemoteEntry remoteEntry, boolean disabled,
	                   @Nullable RefName upstream, @Nullable RefName target, @Nullable RefName mergeRef,
	                   @Nullable Boolean rebase, @Nullable RemoteEntry pushRemoteEntry) {
		this.ref = ref;
		this.repository = null;
		this.remoteEntry = remoteEntry;
		this.disabled = disabled;
		this.target = target;
		this.mergeRef = mergeRef;
		this.pushRemoteEntry = pushRemoteEntry;
	}

	@NotNull
	@Override
	public RefName getRef() {
		return ref;
	}

	@Nullable
	@Override
	public RefName getTarget() {
		return target;
	}

	@Nullable
	public RemoteEntry getRemoteEntry() {
		return remoteEntry;
	}

	@Nullable
	public RemoteEntry getRemote() {
		return remoteEntry;
	}

	public boolean isDisabled() {
		return disabled;
	}

	@Nullable
	public RefName getMergeRef() {
		return mergeRef;
	}

	@Nullable
	public RemoteEntry getPushRemoteEntry() {
		return pushRemoteEntry;
	}

	@Nullable
	public RemoteEntry getPushRemote() {
		return pushRemoteEntry;
	}

	@NotNull
	public RepoState getRepository() {
		return repository;
	}

	/**
	 * Sets the nodes shown below the branch, such as its pull requests.
	 */
	public synchronized void setChildren(@NotNull List<?> children) {
		this.children = new ArrayList<>(children);
	}

	@NotNull
	public synchronized List<?> getChildren() {
		return Collections.unmodifiableList(children);
	}
}

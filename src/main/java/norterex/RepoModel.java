package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The pull-request comments of a hosted repository for the Log. A subclass turns the comments into
 * lists of items per commit and into comment threads per commit and file.
 */
public abstract class RepoModel {
	private final RemoteRef state;
	private final RemoteConfig remoteConfig;
	private final Platform platform;
	@Nullable
	private Map commentsByCommit;
	@Nullable
	private RefTree refTree;
	@Nullable
	private Set<RefItem> pullRequests;
	private Map<RefName, RefEntry> refEntries = Collections.emptyMap();
	private final Map<CommitId, TreeItem> treeItems = new LinkedHashMap<>();
	@Nullable
	private RemoteConfig2 remotes;
	private boolean loaded;
	private boolean commentsEnabled = true;
	@Nullable
	private PullRequestCommentsProvider provider;

	protected RepoModel(@NotNull RemoteRef state, @NotNull RemoteConfig remoteConfig, @NotNull Platform platform) {
		this.state = state;
		this.remoteConfig = remoteConfig;
		this.platform = platform;
	}

	/**
	 * Items of the comments on commits as a whole, by commit; those of {@link #groupBranches} unless overridden.
	 *
	 * @param labels the label of the account of each comment's repository
	 */
	@Nullable
	protected Map groupCommentsByCommit(@NotNull Collection comments, Map labels, @NotNull Platform platform) {
		return groupBranches(comments, labels, platform);
	}

	/**
	 * The hook a subclass overrides in place of {@link #groupCommentsByCommit}; no items by default.
	 */
	@Nullable
	protected Map groupBranches(@NotNull Collection comments, Map labels, @NotNull Platform platform) {
		return Collections.emptyMap();
	}

	/**
	 * The threads of the comments on files, by commit and file.
	 *
	 * @param labels the label of the account of each comment's repository
	 */
	@Nullable
	protected abstract RefTree buildTree(@NotNull Collection comments, Map labels, @NotNull Repository3 repository, @NotNull Filter filter, @NotNull Platform platform);

	@Nullable
	public synchronized Map getCommentsByCommit() {
		return commentsByCommit;
	}

	@Nullable
	public synchronized RefTree getRefTree() {
		return refTree;
	}

	@NotNull
	public RemoteRef getState() {
		return state;
	}

	@NotNull
	public RemoteConfig getRemoteConfig() {
		return remoteConfig;
	}

	/**
	 * Turns the loaded comments into the items by commit and the threads by commit and file, then tells the provider.
	 */
	public void setComments(@NotNull Collection comments, Map labels, @NotNull Repository3 repository, @NotNull Filter filter) {
		synchronized (this) {
			commentsByCommit = groupCommentsByCommit(comments, labels, platform);
			refTree = buildTree(comments, labels, repository, filter, platform);
		}
		fireChanged();
	}

	/**
	 * Sets the pull requests loaded from the hosting service, then tells the provider.
	 */
	public void setPullRequests(@NotNull Collection<RefItem> pullRequests) {
		synchronized (this) {
			this.pullRequests = new LinkedHashSet<>(pullRequests);
			loaded = true;
		}
		fireChanged();
	}

	@Nullable
	public synchronized Set<RefItem> getPullRequests() {
		return pullRequests != null ? Collections.unmodifiableSet(pullRequests) : null;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	/**
	 * A push or fetch of the remote makes the loaded pull requests stale until they are loaded again.
	 */
	public void handleEvent(@NotNull Event event) {
		synchronized (this) {
			loaded = false;
		}
		fireChanged();
	}

	/**
	 * Keeps what the state loaded before, until this state has loaded its own.
	 */
	public void copyFrom(@NotNull RepoModel other) {
		synchronized (other) {
			synchronized (this) {
				pullRequests = other.pullRequests;
				commentsByCommit = other.commentsByCommit;
				refTree = other.refTree;
				loaded = other.loaded;
			}
		}
	}

	public void setProvider(@NotNull PullRequestCommentsProvider provider) {
		this.provider = provider;
	}

	/**
	 * Takes the local refs, by which pull requests are matched to what was fetched of them.
	 */
	public synchronized void update(@NotNull List<RefEntry> refs, @NotNull CommitRequest request) {
		final Map<RefName, RefEntry> entries = new LinkedHashMap<>();
		for (RefEntry entry : refs) {
			if (entry.getRefName() != null) {
				entries.put(entry.getRefName(), entry);
			}
		}
		refEntries = entries;
	}

	@NotNull
	public synchronized Map<RefName, RefEntry> getRefEntries() {
		return Collections.unmodifiableMap(refEntries);
	}

	/**
	 * The local ref a pull request was fetched to, null if it was not.
	 */
	@Nullable
	public synchronized RefEntry getLocalInfo(@NotNull RefItem refItem) {
		return refEntries.get(RefEntry.toRefName(refItem.getTarget()));
	}

	/**
	 * The pull request whose head, on the service or as fetched, is the commit; null if none is.
	 */
	@Nullable
	public static RefItem findRefItem(@NotNull CommitId commitId, @NotNull RepoModel state) {
		final Set<RefItem> items = state.getPullRequests();
		if (items == null) {
			return null;
		}
		for (RefItem item : items) {
			final RefEntry local = state.getLocalInfo(item);
			if (commitId.equals(item.getTarget().getHeadCommit()) || (local != null && commitId.equals(local.getCommitId()))) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The pull requests shown below a local branch, by the branch their source branch is tracked by.
	 */
	@NotNull
	public synchronized Map<BranchEntry, Collection<RefItem>> getRefItemsByBranch() {
		final Map<BranchEntry, Collection<RefItem>> result = new LinkedHashMap<>();
		if (pullRequests == null || remotes == null) {
			return result;
		}
		final Map<RefName, BranchEntry> branches = new LinkedHashMap<>();
		for (RefName ref : refEntries.keySet()) {
			final BranchEntry entry = remotes.findBranchEntry(ref);
			if (entry != null) {
				branches.put(ref, entry);
			}
		}
		for (RefItem item : pullRequests) {
			if (!item.getOptions().showsOnBranch()) {
				continue;
			}
			final BranchEntry entry = PullRequestCommentsProvider.findBranchEntry(item.getTarget().getSourceBranch(), branches, remotes);
			if (entry != null) {
				result.computeIfAbsent(entry, e -> new ArrayList<>()).add(item);
			}
		}
		return result;
	}

	@Nullable
	public synchronized RemoteConfig2 getRemotes() {
		return remotes;
	}

	public synchronized void setRemotes(@Nullable RemoteConfig2 remotes) {
		this.remotes = remotes;
	}

	/**
	 * Whether comments are loaded at all; the service's page limit for comments may be 0.
	 */
	public synchronized boolean areCommentsEnabled() {
		return commentsEnabled;
	}

	public synchronized void setCommentsEnabled(boolean commentsEnabled) {
		this.commentsEnabled = commentsEnabled;
	}

	@NotNull
	public RemoteRef getRemoteInfo() {
		return state;
	}

	/**
	 * The hosted repository of the first remote that leads to it, null if no remote does.
	 */
	@Nullable
	public Reference getReference() {
		final List<RefPair> pairs = state.getPairs();
		return pairs.isEmpty() ? null : pairs.get(0).getRef();
	}

	private void fireChanged() {
		final PullRequestCommentsProvider provider = this.provider;
		if (provider != null) {
			provider.onRepoChanged(this);
		}
	}

	/**
	 * Adds a node of the repository tree the provider shows for the commit.
	 */
	public synchronized void put(@NotNull CommitId commitId, @NotNull TreeItem node) {
		treeItems.put(commitId, node);
	}

	@NotNull
	public synchronized Map<CommitId, TreeItem> getTreeItems() {
		return Collections.unmodifiableMap(new LinkedHashMap<>(treeItems));
	}

	/**
	 * The local ref the pull request was fetched to in the state, null if there is no state or no such ref.
	 */
	@Nullable
	public static RefEntry findRefEntry(@NotNull RefItem refItem, @Nullable RepoModel state) {
		return state != null ? state.getLocalInfo(refItem) : null;
	}
}

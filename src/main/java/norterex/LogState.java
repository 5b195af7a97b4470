package norterex;

import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a Log loader read of its repository in one refresh: the repository's state and refs, the query the Log was
 * built for and the graph it built.
 */
public final class LogState {
	@NotNull
	RepoState repoState;
	@NotNull
	final UrlFactory urlFactory;
	@Nullable
	final CommitId rootId;
	@Nullable
	final CommitId headId;
	@Nullable
	final CommitId startNode;
	@NotNull
	final RefModel refSnapshot;
	@NotNull
	private final NodeOptions refSource;
	@Nullable
	final RevisionFilterSource filterSource;
	@NotNull
	final RefFilter refInfo;
	final boolean filterState;
	@NotNull
	final LogSortMode sortMode;
	final boolean followRenames;
	@NotNull
	final NetSnapshot refIndex;
	@NotNull
	final RefModel refModel;
	@Nullable
	final GitFlowConfig commitFilter;
	@NotNull
	final RefSet2 refSet;
	@NotNull
	final FollowTarget fallback = new FollowTarget();

	LogQuery query;
	LogResult graph;
	RefGraphState graphState;
	@Nullable
	BranchTracking tracking;

	LogState(@NotNull RepoState repoState,
	         @NotNull UrlFactory urlFactory,
	         @Nullable CommitId rootId,
	         @Nullable CommitId headId,
	         @Nullable CommitId startNode,
	         @NotNull RefModel refSnapshot,
	         @NotNull NodeOptions refSource,
	         @Nullable RevisionFilterSource filterSource,
	         @NotNull RefFilter refInfo,
	         boolean filterState,
	         @NotNull LogSortMode sortMode,
	         boolean followRenames,
	         @NotNull NetSnapshot refIndex,
	         @NotNull RefModel refModel,
	         @Nullable GitFlowConfig commitFilter,
	         @NotNull RefSet2 refSet) {
		this.repoState = repoState;
		this.urlFactory = urlFactory;
		this.rootId = rootId;
		this.headId = headId;
		this.startNode = startNode;
		this.refSnapshot = refSnapshot;
		this.refSource = refSource;
		this.filterSource = filterSource;
		this.refInfo = refInfo;
		this.filterState = filterState;
		this.sortMode = sortMode;
		this.followRenames = followRenames;
		this.refIndex = refIndex;
		this.refModel = refModel;
		this.commitFilter = commitFilter;
		this.refSet = refSet;
	}

	@NotNull
	public synchronized RepoState getRepoState() {
		return repoState;
	}

	@NotNull
	public RepoState getRepository() {
		return getRepoState();
	}

	/**
	 * The graph built in the last refresh.
	 */
	public synchronized LogResult getGraph() {
		return graph;
	}

	/**
	 * The query the graph was built for.
	 */
	public synchronized LogQuery getQuery() {
		return query;
	}

	/**
	 * The tracking state of the branch checked out, as the last graph stored with the state resolved it; null before
	 * a graph is stored or where the branch tracks nothing.
	 */
	@Nullable
	public synchronized BranchTracking getCache() {
		return tracking;
	}

	/**
	 * The commit HEAD was on when the state was read.
	 */
	@Nullable
	public CommitId getHeadCommit() {
		return headId;
	}

	/**
	 * The refs and the branch checked out as the state read them.
	 */
	@NotNull
	public RefFilter getBranchState() {
		return refInfo;
	}

	/**
	 * The commit of the upstream of the branch checked out, null where it has none.
	 */
	@Nullable
	public CommitId getUpstream() {
		final TrackingCommits tracking = getRepoState().getTracking();
		return tracking != null ? tracking.getUpstreamId() : null;
	}

	/**
	 * Whether the Log was read with a filter on its commits.
	 */
	public boolean isFiltered() {
		return filterState;
	}

	@NotNull
	public NodeOptions getRefSource() {
		return refSource;
	}

	/**
	 * Whether the repository's refs have changed since the state read them: the branch checked out or a ref's commit,
	 * HEAD's where it is on a branch.
	 */
	public boolean isOutdated() {
		final RefResolver now = getRepoState().getResolver();
		if (!Objects.equals(now.getCurrentBranch(), refInfo.getCurrentBranch())) {
			return true;
		}
		for (Map.Entry<RefName, CommitId> ref : refInfo.refCommits().entrySet()) {
			final RefName name = RefName.HEAD.equals(ref.getKey()) ? now.getCurrentBranch() : ref.getKey();
			if (name != null && !ref.getValue().equals(now.getCommit(name))) {
				return true;
			}
		}
		return false;
	}
}

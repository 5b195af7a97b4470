package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the Branches view shows of a repository: its refs (as the ref filter keeps them), remotes,
 * stashes and Git-Flow configuration.
 */
public final class BranchesData {
	private static final Logger LOG = LoggerFactory.getLogger("norterex.branches");
	private static final String STASH_REF = "refs/stash";

	@NotNull
	private final List<Remote> remotes;
	@NotNull
	private final List<RefNode> refs;
	@NotNull
	private final RemoteRefs remoteRefs;
	@NotNull
	private final RefContext refContext;
	@NotNull
	private final List<StashEntry> stashes;
	@Nullable
	private final GitFlowConfig flowConfig;
	@NotNull
	private final TagGrouping tagGrouping;
	@NotNull
	private final RepositoryState categoryInput;
	@NotNull
	private final RefFilter categoryOptions;

	private BranchesData(@NotNull List<Remote> remotes, @NotNull List<RefNode> refs, @NotNull RemoteRefs remoteRefs, @NotNull RefContext refContext,
		@NotNull List<StashEntry> stashes, @Nullable GitFlowConfig flowConfig, @NotNull TagGrouping tagGrouping,
		@NotNull RepositoryState categoryInput, @NotNull RefFilter categoryOptions) {
		this.remotes = remotes;
		this.refs = refs;
		this.remoteRefs = remoteRefs;
		this.refContext = refContext;
		this.stashes = stashes;
		this.flowConfig = flowConfig;
		this.tagGrouping = tagGrouping;
		this.categoryInput = categoryInput;
		this.categoryOptions = categoryOptions;
	}

	/**
	 * Reads the refs of the repository through the ref filter (with the repository's ref limits), each
	 * with its commit's time and the branch it tracks, the remotes, and the stashes newest first; tags
	 * are grouped by the ref grouping patterns.
	 */
	@NotNull
	public static BranchesData load(@NotNull RepositoryState state, @NotNull RefSet2 refGroups) {
		final GitRepository repository = state.getRepository();
		final RefFilter filter = RefFilter.load(repository, true);
		final RemoteConfig2 remoteConfig = RemoteConfig2.fromRepoHandle(repository, repository::getFileSystem);
		final RepoRef owner = new RepoRef(repository.getWorkTreeDir());

		final List<Remote> remotes = new ArrayList<>();
		final List<String> remoteNames = new ArrayList<>();
		for (RemoteEntry remote : remoteConfig.getRemotes()) {
			remotes.add(remote);
			remoteNames.add(remote.getName());
		}

		final List<RefNode> refs = new ArrayList<>();
		for (RefName ref : (List<RefName>)filter.getSortedNames()) {
			final CommitId commit = filter.getCommit(ref);
			final BranchEntry branchEntry = ref.isBranch() ? remoteConfig.findBranchEntry(ref) : null;
			refs.add(new BranchRefNode(owner, ref, commit, branchEntry != null ? branchEntry.getTarget() : null, commitTime(repository, commit)));
		}

		final List<StashEntry> stashes = new ArrayList<>();
		final List<ReflogEntry> stashLog = repository.readReflog(STASH_REF);
		for (int i = 0; i < stashLog.size(); i++) {
			final ReflogEntry entry = stashLog.get(i);
			stashes.add(new StashEntry("stash@{" + i + "}", entry.getMessage(), commitTime(repository, entry.getNewId())));
		}

		final RefContext refContext = new RefContext(RefFilter.toCommitMap(filter), refGroups);
		return new BranchesData(remotes, refs, new RemoteRefs(remoteNames), refContext, stashes, state.getFlowConfig(), new TagGrouping(refGroups), state, filter);
	}

	private static long commitTime(@NotNull GitRepository repository, @Nullable CommitId commit) {
		if (commit == null) {
			return 0;
		}
		try {
			final ObjectId id = CacheIds.toObjectId(commit);
			return repository.parseCommit(id).getCommitTime() * 1000L;
		}
		catch (IOException | RuntimeException e) {
			LOG.debug("No commit time for " + commit + ": " + e.getMessage());
			return 0;
		}
	}

	@NotNull
	public List getRemotes() {
		return remotes;
	}

	/**
	 * The commits the view lists besides the refs; reading a repository lists none.
	 */
	@NotNull
	public List getCommits() {
		return Collections.emptyList();
	}

	@Nullable
	public GitFlowConfig getFlowConfig() {
		return flowConfig;
	}

	@NotNull
	public List getRefs() {
		return refs;
	}

	@NotNull
	public RemoteRefs getRemoteRefs() {
		return remoteRefs;
	}

	@NotNull
	public RefContext getRefContext() {
		return refContext;
	}

	@NotNull
	public List getStashes() {
		return stashes;
	}

	@NotNull
	public TagGrouping getTagGrouping() {
		return tagGrouping;
	}

	/**
	 * The action the legend below the tags performs; reading a repository gives no legend.
	 */
	@Nullable
	public CheckableAction getLegendAction() {
		return null;
	}

	/**
	 * What a category contributor reads from: the repository's state.
	 */
	@NotNull
	public RepositoryState getCategoryInput() {
		return categoryInput;
	}

	/**
	 * The ref filter the refs were read through, for a category contributor to apply too.
	 */
	@NotNull
	public RefFilter getCategoryOptions() {
		return categoryOptions;
	}
}

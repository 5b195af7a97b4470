/*
 * Keeps one loaded commit graph together with per-branch tracking data, reachability, divergence,
 * HEAD-versus-upstream paths and subtree prefixes, and answers ref and commit queries from them.
 * update() holds the graph's exclusive lock while it refreshes the node cache for known, root and
 * subtree-root ids. It resets all derived state when the source, the node count or the ref status
 * changed. It then feeds one walk's nodes to four calculators through CommitNetWalker and derives
 * DiffRequests, HeadInfo and the prefix map. Most queries are synchronized and read the fields the
 * last update set, and net stays null until the first update.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommitNet implements CommitNetModel
{
	private static final Logger log = LoggerFactory.getLogger("norterex.commitnet");
	/**
	 * Gets the timing summary of each update at info level, and per-calculator cell and node
	 * counts only when debug is on.
	 */
	private static final Logger statsLog = LoggerFactory.getLogger("norterex.statistics.commitnet");

	/**
	 * Read on each update and passed to isRelevantRef through buildRefSets.
	 */
	private static final BooleanProperty ignoreMirrorRemotesProp = new IgnoreMirrorRemotesProp();

	public static boolean isIgnoringMirrorRemotes() {
		return ignoreMirrorRemotesProp.getValue();
	}

	/**
	 * The progress text is set only when the source still needs initialization; the returned stats
	 * carry the node count that update compares between runs.
	 */
	public static NodeLoadStats updateNodeCache(@NotNull CommitGraph graph, @NotNull Collection refs, @NotNull RepoProvider repoProvider,
	                                       @NotNull MutableBoolean ready, @NotNull TaskMonitor monitor, @NotNull ProgressDisplay progress) {
		if (graph.getSource().needsInitialization()) progress.setText(Messages.translate("Initializing Log-Cache"));
		return graph.updateNodes(refs, repoProvider, ready, monitor);
	}


	/**
	 * Start ids of update's walk, filter commits plus root refs; they pile up across updates and
	 * only reset() clears them.
	 */
	private final Set knownRefs = new HashSet();
	/**
	 * Maps each local branch name to its RefCacheEntry; filled by collectNodeRefs, whose refInfo
	 * buildRefInfos then fills in.
	 */
	final Map cacheEntries = new HashMap();
	/**
	 * Counters that grow over the lifetime; update logs the difference against a copy taken before
	 * it runs.
	 */
	final CommitNetStatistics statistics;

	CommitGraph net;
	ReachabilityCalculator reachability;
	DivergenceCalculator divergence;
	HeadWalkCalculator headWalk;
	RefModel graph;
	RefStatus currentRefs;
	Set rootRefs;
	SubtreeCalculator subtrees;
	Map subtreeMap;

	@Nullable HeadInfo headInfo;

	/**
	 * lastSource and lastCount hold the source and node count of the previous update; lastCount
	 * stays null until then, so the first update never counts as a rebuild.
	 */
	private Object lastSource;
	private BigInteger lastCount;
	/**
	 * Set only in the constructor; when false, node changes alone would not trigger a rebuild.
	 */
	private boolean incremental;

	public CommitNet() {
		incremental = true;
		statistics = new CommitNetStatistics();
		graph = RefModel.empty();
		reachability = ReachabilityCalculator.create();
		divergence = DivergenceCalculator.create();
		headWalk = HeadWalkCalculator.create();
		rootRefs = Collections.emptySet();
		subtrees = SubtreeCalculator.create();
		subtreeMap = new HashMap();
		// reset() also gives currentRefs an empty status, which update compares against before any
		// other assignment to it.
		reset();
	}

	/**
	 * Whether the commit net's statistics are logged in detail.
	 */
	public boolean isStatisticsEnabled() {
		// Same check that guards the per-calculator debug lines at the end of update.
		return statsLog.isDebugEnabled();
	}

	public synchronized boolean isLoaded() {
		return net != null;
	}

	/**
	 * Needs a loaded net; the Holder carries the task's result out of the walk lambda.
	 */
	public synchronized Object execute(@NotNull final CommitNetTask task) {
		Environment.checkThread();
		final Holder result = new Holder();
		net.withWalk(walk -> result.set(task.run(new CommitNetView(CommitNet.this, walk, net, currentRefs))));
		return result.get();
	}

	public synchronized CommitGraph newSnapshot(@NotNull CommitSource source, @NotNull RefStatus refStatus) {
		// Reusing the current instance for an equal status keeps update's identity test from
		// rebuilding, and satisfies the check that equal statuses are the same object.
		if (currentRefs.equals(refStatus)) refStatus = currentRefs;
		return new CommitGraph(source, refStatus);
	}

	/**
	 * Must run on the thread Environment.checkThread accepts; timing is split into node update,
	 * subtree cache update and the walk, taken from successive stopwatch laps.
	 */
	public synchronized void update(@NotNull RefModel targetGraph, @NotNull Set rootRefs,
	                                @NotNull CommitGraph commitGraph, @NotNull RepoProvider repoProvider, @NotNull SubtreeCache subtreeCache,
	                                @NotNull TaskMonitor monitor, @NotNull ProgressDisplay progress) {
		Environment.checkThread();
		final Stopwatch sw = new Stopwatch();
		final boolean ignoreMirrors = isIgnoringMirrorRemotes();
		net = commitGraph;
		final RefFilter refFilter = targetGraph.getRefFilter();
		final RefName currentRef = refFilter.getCurrentBranch();
		// Reflog ids of the current branch join the root refs, so their commits get loaded into
		// the node cache too.
		this.rootRefs = new HashSet(rootRefs);
		if (currentRef != null) {
			GitRepository repo = repoProvider.getRepository();
			this.rootRefs.addAll(GitRepository.getReflogIds(currentRef, repo));
		}
		// Uses the rootRefs parameter, without reflog ids; this is the set put back into knownRefs
		// after a rebuild.
		final Set extraRefs = Sorting.union(new Collection[]{refFilter.getCommits(), rootRefs});
		knownRefs.addAll(extraRefs);

		final CommitNetStatistics oldStatistics = statistics.copy();
		// Holders stand in for locals that the lambdas below must assign.
		final MutableBoolean rebuild = new MutableBoolean(false);
		final Holder currentHead = new Holder();

		final Holder cpuNodes = new Holder(0L);
		final Holder cpuReach = new Holder(0L);
		final Holder cpuCache = new Holder(0L);
		final Holder cacheStats = new Holder(null);
		final Holder walkStats = new Holder(null);

		commitGraph.runExclusive(() -> {
			sw.lap();
			RefStatus refStatus = commitGraph.getRefStatus();
			// Equal statuses must be the very same object, which newSnapshot arranges, so the
			// identity test below means "ref status changed".
			Check.check(!currentRefs.equals(refStatus) || refStatus == currentRefs);
			CommitSource source = commitGraph.getSource();
			// Captured before detection so that newly found subtree roots can be told apart
			// afterwards.
			Set treeRoots = subtreeCache.getKnownIds();

			{
				Set refs = Sorting.union(new Collection[]{knownRefs, CommitNet.this.rootRefs, treeRoots});
				cacheStats.set(updateNodeCache(commitGraph, refs, repoProvider, new MutableBoolean(), monitor, progress));
			}

			BigInteger curCount = ((NodeLoadStats) Check.notNull((NodeLoadStats) cacheStats.get())).getCount();
			// Example: a previous count of 500 and a new count of 520 marks nodes as changed; so
			// does a different source object.
			boolean nodesChanged = incremental && (source != lastSource || !Objects.equals(curCount, lastCount));
			rebuild.set(lastCount != null && (nodesChanged || refStatus != currentRefs));
			if (rebuild.get()) {
				log.warn("Rebuilding Commit Net for " + commitGraph.getName());
				statistics.rebuilds++;
				// reset() empties knownRefs and cacheEntries and swaps in reused calculators, so
				// this update's ids are put back right after.
				reset();
				knownRefs.addAll(extraRefs);
			}
			cpuNodes.set(sw.lap());

			if (subtreeCache.isCacheEmpty()) progress.setText(Messages.translate("Initializing Subtree-Cache"));
			subtreeCache.detectSubtrees(knownRefs, repoProvider, new RevisionVisitor(commitGraph));

			Set refreshedTreeRoots = subtreeCache.getKnownIds();
			// Only new subtree roots matter; the cache is reloaded only if at least one of them is
			// not yet a node of the graph.
			if (!treeRoots.containsAll(refreshedTreeRoots)) {
				MutableBoolean needsUpdate = new MutableBoolean(false);
				commitGraph.withWalk(walk -> {
					for (CommitId commitId: (Set<CommitId>) refreshedTreeRoots) {
						needsUpdate.set(needsUpdate.get() || walk.findNode(commitId) == null);
					}
				});
				if (needsUpdate.get()) {
					log.warn("Re-updating node cache due to new subtree roots " + commitGraph.getName());
					updateNodeCache(commitGraph, Sorting.union(new Collection[]{knownRefs, CommitNet.this.rootRefs, refreshedTreeRoots}), repoProvider, new MutableBoolean(), monitor, progress);
				}
			}
			cpuCache.set(sw.lap());

			// graph and currentRefs are set before collectNodeRefs and getHeadPair read them, and
			// collectNodeRefs must run first because getHeadPair reads the cacheEntries it
			// refreshes.
			commitGraph.withWalk(walk -> {
				lastSource = source;
				lastCount = curCount;
				graph = targetGraph;
				currentRefs = refStatus;

				RemoteConfig2 remoteConfig = targetGraph.getRemoteConfig();
				WalkContext context = commitGraph.getWalkContext();
				List reachRoots = CommitNet.this.collectNodeRefs();
				reachability.start(buildRefSets(refFilter, remoteConfig, rootRefs, ignoreMirrors), walk, context);
				// Divergence starts from the push commits of local branches, in RefOrder.
				divergence.start(reachRoots, walk, context);

				ConfigCacheEntry headConfig = CommitNet.this.getHeadPair();
				headWalk.start((CommitId) headConfig.first, (CommitId) headConfig.second, context);
				subtrees.start(walk, context, subtreeCache);

				// One walk serves all four calculators; each node goes through CommitNetWalker,
				// which also decides how far the walk goes.
				walkStats.set(commitGraph.walk(knownRefs, new CommitNetWalker(CommitNet.this)));

				reachability.finish(commitGraph);
				divergence.finish();
				headWalk.finish();
				subtrees.finish();
				// Processed-node counts are totals over the lifetime, so the delta below yields
				// this update's share.
				statistics.reachabilityNodes = reachability.getProcessedNodes();
				statistics.divergenceNodes = divergence.getProcessedNodes();
				statistics.headWalkNodes = headWalk.getProcessedNodes();
				statistics.subtreeNodes = subtrees.getProcessedNodes();

				CommitId headCommit = targetGraph.getHeadCommit();
				currentHead.set(headCommit != null ? walk.findNode(headCommit) : null);
				// Runs after divergence.finish, since ahead and behind counts come from it.
				buildRefInfos();
				headInfo = buildHeadInfo(headWalk, context, commitGraph);
				// With HEAD missing from the net, every subtree gets its prefixes with none
				// active.
				subtreeMap = buildPrefixMap(subtrees, (CommitNode) currentHead.get());

				cpuReach.set(sw.lap());
			});
		});

		CommitNetStatistics deltaStats = statistics.minus(oldStatistics);
		// The lap left over after the locked run, logged as the reflog time.
		long refreshTime = sw.lap();
		long totalTime = sw.total();

		NodeLoadStats cacheResult = (NodeLoadStats) cacheStats.getRequired();
		WalkStats walkResult = (WalkStats) walkStats.getRequired();

		statsLog.info("Commit Net for " + commitGraph.getName() + " built in " + totalTime + "ms: " +
				refFilter.getRefNames().size() + " refs, " +
				cpuNodes.get() + "ms nodes update [" + cacheResult.getLoadedCount() + " loaded, " + cacheResult.getProcessedCount() + " processed], " +
				cpuCache.get() + "ms subtreecache update, " +
				cpuReach.get() + "ms walk of " + deltaStats.walkedNodes + " nodes [" + walkResult.getLoadedCount() + " loaded, " + walkResult.getProcessedCount() + " processed] for calculations [" +
				deltaStats.divergenceNodes + " divergences, " + deltaStats.reachabilityNodes + " reachability, " + deltaStats.headWalkNodes + " head walk, " + deltaStats.subtreeNodes + " subtrees" + (rebuild.get() ? ", rebuild" : "") + "], " +
				refreshTime + "ms reflog"
		);

		if (statsLog.isDebugEnabled()) {
			statsLog.debug("  Reachability: " + reachability.getAllocatedCells() + " allocated cells, " + reachability.getProcessedNodes() + " processed nodes overall");
			statsLog.debug("  Divergence  : " + divergence.getAllocatedCells() + " allocated cells, " + divergence.getProcessedNodes() + " processed nodes overall");
			statsLog.debug("  Head walk   : " + headWalk.getAllocatedCells() + " allocated cells, " + headWalk.getProcessedNodes() + " processed nodes overall");
			statsLog.debug("  Subtrees    : " + subtrees.getAllocatedCells() + " allocated cells, " + subtrees.getProcessedNodes() + " processed nodes overall");
		}
	}

	public synchronized int getNodeCount() {
		return net.getSource().getNodeCount();
	}

	/**
	 * Computes a value from the net while no update changes it.
	 */
	public synchronized <T> T computeSnapshot(@NotNull Function<CommitNet, T> fn) {
		return fn.apply(this);
	}

	/**
	 * HEAD as the net's refs have it: the branch it is on, null while detached, with its commit.
	 */
	@NotNull
	public synchronized RefEntry getHead() {
		return new RefEntry(graph.getHeadRef(), graph.getHeadCommit(), true, null, true, null, null, null, null);
	}

	@NotNull
	@Override
	public synchronized RefModel getGraph() {
		return graph;
	}

	@NotNull
	@Override
	public synchronized Set getRefs() {
		// Empty until the first update sets the ref model.
		return graph.getAllRefs();
	}

	@Nullable
	@Override
	public synchronized RefEntry findRef(@NotNull CommitId commitId) {
		// Sorting by RefOrder decides which ref wins when several point to the commit; the entry
		// carries only the name.
		for (RefName refName : (List<RefName>) Sorting.sort(graph.getAllRefs(), RefOrder.COMPARATOR)) {
			if (commitId.equals(graph.getCommit(refName))) {
				return new RefEntry(refName);
			}
		}
		return null;
	}

	@Override
	public synchronized int indexOf(RefEntry reference) {
		// Gives the node's level as its row; -1 when the ref has no name, no commit, or its commit
		// is not in the net.
		final CommitId commitId = commitOf(reference);
		final CommitNode node = commitId != null ? net.find(commitId) : null;
		return node != null ? node.getLevel() : -1;
	}

	@Nullable
	@Override
	public synchronized DiffRequest getRefInfo(@NotNull RefName refName) {
		// Only local branches that yielded a cache entry have info; others give null.
		final RefCacheEntry entry = (RefCacheEntry) cacheEntries.get(refName);
		return entry != null ? entry.refInfo : null;
	}

	@Nullable
	@Override
	public synchronized HeadInfo getHeadInfo() {
		return headInfo;
	}

	/**
	 * The number of refs that point to the ref's commit, the ref included.
	 */
	@Override
	public synchronized int getRefCount(@NotNull RefEntry ref) {
		// A ref with no name or no commit gives 0.
		final CommitId commitId = commitOf(ref);
		int count = 0;
		for (RefName refName : (Set<RefName>) graph.getAllRefs()) {
			if (commitId != null && commitId.equals(graph.getCommit(refName))) {
				count++;
			}
		}
		return count;
	}

	@Override
	public void walkRef(@NotNull RefEntry ref, @NotNull RefEntryVisitor visitor) throws GitException {
		final CommitId commitId = commitOf(ref);
		if (commitId != null) {
			// Not synchronized; the visitor's result is passed back as the callback's result for
			// each walked node.
			net.walk(Collections.singleton(commitId), (node, walk) -> visitor.visit(node.getId()));
		}
	}

	@NotNull
	@Override
	public synchronized TrackingState getRefState(@NotNull RefEntry ref) {
		final CommitId commitId = commitOf(ref);
		// pushed means the reachability calculator reported the commit; any commit it did not
		// report is pushable.
		if (commitId == null || net == null || net.find(commitId) == null) {
			return TrackingState.unknown;
		}
		return reachability.isReported(commitId) ? TrackingState.pushed : TrackingState.pushable;
	}

	/**
	 * The subtree prefixes of the net, with those the commit holds as the active ones.
	 */
	@NotNull
	@Override
	public synchronized SubtreeState getPrefixInfo(@NotNull CommitId commitId) {
		// With no net or an unknown commit, all prefixes come back with none active; a prefix
		// shared by several subtrees appears once.
		final CommitNode node = net != null ? net.find(commitId) : null;
		final Set prefixes = new HashSet();
		final Set active = new HashSet();
		for (Subtree subtree : (Set<Subtree>) subtrees.getSubtrees()) {
			for (PathPrefix prefix : (Set<PathPrefix>) subtree.getPrefixes()) {
				prefixes.add(prefix);
				if (node != null && subtrees.containsPrefix(node, prefix)) {
					active.add(prefix);
				}
			}
		}
		return new SubtreeState(prefixes, active, commitId);
	}

	@NotNull
	@Override
	public synchronized SubtreeState getRefPrefixes(@NotNull RefEntry ref) {
		final CommitId commitId = commitOf(ref);
		return commitId != null ? getPrefixInfo(commitId) : SubtreeState.EMPTY;
	}

	@Nullable
	@Override
	public synchronized CommitId getHeadCommit() {
		return graph.getHeadCommit();
	}

	@Nullable
	@Override
	public synchronized CommitId getCommitOf(@NotNull RefName refName) {
		return graph.getCommit(refName);
	}

	@Override
	public synchronized void walkRefs(@NotNull Set refs, @NotNull RefEntryConsumer consumer) {
		for (RefName refName : (Set<RefName>) refs) {
			final CommitId commitId = graph.getCommit(refName);
			if (commitId != null) {
				// Refs with no commit are skipped; the head flag is set for the ref HEAD is on.
				consumer.accept(new RefEntry(refName, commitId, refName.equals(graph.getHeadRef()), null, true, null, null, null, null));
			}
		}
	}

	@NotNull
	@Override
	public synchronized RevisionVisitor getCommitStore() {
		// A fresh visitor over the current net on each call.
		return new RevisionVisitor(net);
	}

	@Override
	public int countNodes() {
		return getNodeCount();
	}

	@NotNull
	@Override
	public synchronized WalkContext getWalkContext() {
		return net.getWalkContext();
	}

	/**
	 * Meta refs are shown where HEAD is on one.
	 */
	@NotNull
	@Override
	public synchronized RefLimits getRefLimits(@Nullable CommitId headId) {
		final RefName headRef = graph.getHeadRef();
		// Example: HEAD on refs/meta/config with a non-null headId gives true; HEAD on
		// refs/heads/main gives false.
		return new RefLimits(headId != null && headRef != null && headRef.getFullName().startsWith("refs/meta/"));
	}

	@Override
	public int getCommitCount() {
		return getNodeCount();
	}

	@NotNull
	@Override
	public synchronized RowRange getRowRange() {
		// An empty net gives the range 0 to -1.
		return new RowRange(0, net.getNodeCount() - 1);
	}

	@Override
	@SneakyThrows
	public void walk(@NotNull Set starts, @NotNull NodeCallback callback) {
		net.walk(starts, callback);
	}

	@Override
	public int getRow(@NotNull CommitNode commit) {
		return commit.getLevel();
	}

	@Nullable
	@Override
	public synchronized CommitNode findCommit(@NotNull CommitId commitId) {
		return net.find(commitId);
	}

	@Nullable
	@Override
	public CommitId indexOf(@NotNull RefName ref) {
		return getCommitOf(ref);
	}

	@Nullable
	private synchronized CommitId commitOf(@NotNull RefEntry ref) {
		// Entries without a ref name resolve to no commit.
		return ref.getRefName() != null ? graph.getCommit(ref.getRefName()) : null;
	}

	private void reset() {
		knownRefs.clear();
		cacheEntries.clear();
		currentRefs = RefStatus.of(Collections.emptySet());
		reachability = ReachabilityCalculator.reuse(reachability);
		divergence = DivergenceCalculator.reuse(divergence);
		headWalk = HeadWalkCalculator.reuse(headWalk);
		subtrees = SubtreeCalculator.reuse(subtrees);
		graph = RefModel.empty();
		rootRefs = Collections.emptySet();
	}

	@NotNull
	private List collectNodeRefs() {
		List refs = new ArrayList();
		for (RefName r: (Set<RefName>) this.graph.getAllRefs()) {
			if (r.isLocalBranch()) refs.add(r);
		}
		refs.sort(RefOrder.COMPARATOR);
		List commitIds = new ArrayList();
		for (RefName ref: (List<RefName>) refs) {
			RefCacheEntry entry = buildCacheEntry(ref, graph, true, true);
			if (entry == null) {
				cacheEntries.remove(ref);
				continue;
			}
			RefCacheEntry stored = (RefCacheEntry) cacheEntries.get(ref);
			if (stored == null || !stored.equals(entry)) {
				stored = entry;
				cacheEntries.put(ref, stored);
				stored.refInfo = null;
			}
			CommitId commitId = stored.pushCommit;
			if (commitId != null) {
				commitIds.add(commitId);
			}
		}
		return commitIds;
	}

	@NotNull
	private ConfigCacheEntry getHeadPair() {
		RefCacheEntry entry = (RefCacheEntry) cacheEntries.get(graph.getHeadRef());
		if (entry == null) return new ConfigCacheEntry(null, null);
		return new ConfigCacheEntry(entry.localCommit, entry.mergeCommit);
	}

	/**
	 * Ahead and behind come from the divergence of the push commit and are 0 without one; a local
	 * merge ref becomes the subject with no local ref, while a remote one is the subject only when
	 * tracking is configured.
	 */
	private void buildRefInfos() {
		for (RefName name: (Set<RefName>) cacheEntries.keySet()) {
			RefCacheEntry entry = (RefCacheEntry) cacheEntries.get(name);
			Divergence divergence = entry.pushCommit != null ? CommitNet.this.divergence.getDivergence(entry.pushCommit) : null;
			CommitId headId = entry.localCommit;
			RefName mergeSubject;
			RefName mergeLocal;
			RefName tracked = entry.pushRef;
			CommitId trackedId = entry.mergeCommit;
			boolean canPush = entry.hasTracking;

			if (entry.mergeRef != null && entry.mergeRef.isLocalBranch()) {
				mergeSubject = entry.mergeRef;
				mergeLocal = null;
			}
			else {
				mergeSubject = canPush ? entry.mergeRef : null;
				mergeLocal = entry.mergeRef;
			}

			int ahead = divergence != null ? divergence.getCount(true) : 0;
			int behind = divergence != null ? divergence.getCount(false) : 0;

			entry.refInfo = new DiffRequest(
					name,
					mergeSubject,
					mergeLocal,
					ahead,
					behind,
					tracked,
					trackedId
			);
		}
	}

	@Nullable
	private static HeadInfo buildHeadInfo(@NotNull HeadWalkCalculator headWalk, @NotNull WalkContext headWalkContext, @NotNull GraphWalker walk) throws GitException {
		CommitNode head = headWalk.getHead();
		CommitNode upstream = headWalk.getUpstream();
		if (head != null && upstream != null) {
			List headPath = headWalk.getHeadPath();
			List upstreamPath = headWalk.getUpstreamPath();
			List headPathIds = (List)headPath.stream().map(n -> ((CommitNode) n).getId()).collect(Collectors.toList());
			List upstreamPathIds = (List)upstreamPath.stream().map(n -> ((CommitNode) n).getId()).collect(Collectors.toList());
			HashSet unReachable = new HashSet();
			collectUnreachable(upstream, headPath, walk, headWalkContext, unReachable);
			collectUnreachable(head, upstreamPath, walk, headWalkContext, unReachable);

			return new HeadInfo(new HashSet(headPathIds),
					new HashSet(upstreamPathIds), unReachable, head.getId(), upstream.getId());
		}
		else {
			return null;
		}
	}

	/**
	 * Path nodes are taken from last to first; a node is marked when its walk meets a marked node,
	 * and the walk stops descending there. Example: with path a, b, c and head marked, c's walk
	 * meeting head marks c, and b's walk meeting c marks b. Unmarked path nodes go into target.
	 */
	private static void collectUnreachable(@NotNull CommitNode head, @NotNull List upstreamPath, @NotNull final GraphWalker walk, @NotNull WalkContext headWalkContext, @NotNull Set target) throws GitException {
		NodeMarker oracle = new NodeMarker(headWalkContext);
		oracle.mark(head);

		for (int i = upstreamPath.size() - 1; i >= 0; i--) {
			final CommitNode current = (CommitNode) upstreamPath.get(i);
			walk.walkFrom(current, (node1, depth, path) -> {
				if (oracle.isMarked(node1)) oracle.mark(current);
				return !oracle.isMarked(node1);
			});
		}

		for (int i = upstreamPath.size() - 1; i >= 0; i--) {
			CommitNode current = (CommitNode) upstreamPath.get(i);
			if (!oracle.isMarked(current)) target.add(current.getId());
		}
	}

	@Nullable
	private static RefCacheEntry buildCacheEntry(@NotNull RefName refName, @NotNull RefModel nodeGraph, boolean considerRemote, boolean allowNonRef) {
		if (!refName.isLocalBranch()) return null;
		CommitId localId = nodeGraph.getCommit(refName);
		if (localId == null) return null;
		TrackingTarget track = nodeGraph.getTracking(refName);
		RefName upstream = track != null ? track.getRef() : null;
		if (upstream != null && upstream.isLocalBranch()) {
			if (!considerRemote) return null;
			CommitId commitId = nodeGraph.getCommit(upstream);
			return commitId == null ? null : new RefCacheEntry(refName, upstream,
					true, null, localId, commitId, null);
		}
		else {
			RefName mergeRef = upstream != null ? upstream : nodeGraph.getMergeRef(refName, null, false);
			if (mergeRef == null && !allowNonRef) return null;
			CommitId mergeCommitId = mergeRef != null ? nodeGraph.getCommit(mergeRef) : null;
			DiffResultPair pushResults = nodeGraph.getPushRefs(refName, null, false, false);
			List pushRefs = pushResults != null ? (List) pushResults.first : Collections.emptyList();
			RefName pushRef = pushRefs.size() > 0 ? (RefName)pushRefs.get(0) : null;
			CommitId pushCommitId = pushRef != null ? nodeGraph.getCommit(pushRef) : null;
			return new RefCacheEntry(refName, mergeRef, upstream != null,
					pushRef, localId, mergeCommitId, pushCommitId);
		}
	}

	/**
	 * Subtree.NONE always maps to the empty state; with no head, each subtree has no active
	 * prefixes and a null commit id.
	 */
	private static Map buildPrefixMap(@NotNull SubtreeCalculator builder, @Nullable CommitNode head) {
		Map subtreeMap = new HashMap();
		subtreeMap.put(Subtree.NONE, SubtreeState.EMPTY);
		for (Subtree refName: (Set<Subtree>) builder.getSubtrees()) {
			Set topLevel = refName.getPrefixes();
			Set activeTopLevel = new HashSet();
			if (head != null) {
				for (PathPrefix fileName: (Set<PathPrefix>) topLevel) {
					if (builder.containsPrefix(head, fileName)) activeTopLevel.add(fileName);
				}
			}
			subtreeMap.put(refName, new SubtreeState(topLevel, activeTopLevel, head != null ? head.getId() : null));
		}
		return subtreeMap;
	}

	/**
	 * Values are ref commits. Example: refs/remotes/origin/main lands in names, while
	 * refs/heads/main, and origin/main when origin is a mirror that is being ignored, land in
	 * reachRoots.
	 */
	private static RefSets buildRefSets(@NotNull RefFilter refFilter, @NotNull RemoteConfig2 remoteConfig, @NotNull Set rootRefs, boolean ignoreMirrors) {
		Set reachRoots = new HashSet(rootRefs);
		Set names = new HashSet();
		for (RefName refName: (Set<RefName>) refFilter.getRefNames()) {
			if (isRelevantRef(refName, false, true, true, remoteConfig, ignoreMirrors)) {
				names.add(refFilter.getCommit(refName));
			}
			else {
				reachRoots.add(refFilter.getCommit(refName));
			}
		}
		return new RefSets(reachRoots, names);
	}

	/**
	 * A remote branch of an ignored mirror remote falls through to the tag test, which it fails.
	 */
	private static boolean isRelevantRef(RefName refName, boolean withLocal, boolean withRemote, boolean withTags, @NotNull RemoteConfig2 remoteConfig, boolean ignoreMirrors) {
		if (withLocal && refName.isLocalBranch()) return true;
		if (withRemote && refName.isRemoteBranch(true)) {
			if (!ignoreMirrors) return true;
			RefPattern remote = refName.getRemote();
			if (remote == null) return true;
			RemoteEntry remoteEntry = remoteConfig.findRemoteByLocator(remote);
			if (remoteEntry == null || !remoteEntry.isMirror()) return true;
			log.debugLazy(() -> "Ignoring mirror ref " + refName);
		}
		return withTags && refName.isTag();
	}
}

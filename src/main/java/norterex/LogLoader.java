/*
 * Builds and refreshes the commit graph shown in a repository's log, and keeps the latest result
 * in a LogState that is either swapped or updated in place. create loads a first state whose graph
 * is only a placeholder. refresh reloads repository and ref state, turns a ref filter into a
 * LogQuery, lays out a new graph on the new state and then publishes that state. createQuery and
 * buildState only derive queries, which refreshFromState then lays out on the current state. Each
 * refresh must be preceded by incrementRequests, and a version counter lets refreshFromState drop
 * queries older than the newest request. refresh and refreshFromState share one ReentrantLock, and
 * state fields are guarded by the monitor of this, then that of the state object.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;
import com.miratra.q.core.prop.QPropDescI;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogLoader {

  /**
   * Text handed to the sink when a refresh starts, looked up from the message bundle.
   */
  public static final String LOADING = Messages.get("Loading");

  static final Logger LOG = LoggerFactory.getLogger("norterex.log.graph.cache");
  private static final Logger STATISTICS_LOG = LoggerFactory.getLogger("norterex.statistics.log.graph");

  /**
   * Read once when the class loads and passed into every FollowOptions built by layoutGraph;
   * defaults to true.
   */
  private static final boolean STOP_AT_ADDITIONS =
          new @QPropDescB(key = "log.stopAtAdditions", def = true, desc = "Set this system property to `false` to not stop logging a file once Codeweave has encountered an addition of the file. This will make Codeweave report additional commits for which a file with the same name has been changed. Note however, that these files are usually not related.") StopAtAdditionsProp().getValue();

  /**
   * Read once at class load and handed to FollowOptions together with STOP_AT_ADDITIONS; defaults
   * to true.
   */
  private static final boolean ITERATE_RENAMES_UPWARDS =
          new @QPropDescB(key = "log.iterateRenamesUpwards", def = true, desc = "By default, Codeweave will detect rename candidates for File Log root commits and reiterate the Log with these rename candidates to find more recent commits belonging to the file's history. Set this system property to `false` to skip this reiteration.") IterateRenamesProp().getValue();

  /**
   * Passed to the FlaggedCommitFilter built in createCommitFilter; defaults to false.
   */
  private static final boolean PRESERVE_PARENT_ORDER =
          new @QPropDescB(key = "log.graph.preserveParentOrder", def = false, desc = "Set to `true` to preserve the parent order when layouting the Log graph. This may result in additional connector intersections.") PreserveOrderProp().getValue();

  /**
   * Caps the commits laid out when layoutGraph runs with refresh set, by wrapping the core layout
   * in a LimitLayout; defaults to 100000. Only refresh uses that mode, so refreshFromState is not
   * capped by it.
   */
  private static final int REFRESH_COMMIT_LIMIT =
          new @QPropDescI(key = "log.graph.refreshCommitLimit", def = 100000, desc = "The maximum number of commits which will be refresh in the Log graph (for performance reasons).") RefreshLimitProp().getValue();

  /**
   * When true, limitCommits returns Integer.MAX_VALUE whatever count is asked for.
   */
  private static final boolean FORCE_ENTIRE_REPOSITORY =
          EnvDefaults.getBoolean("debug.log.forceEntireRepository", false);

  /**
   * Serializes the bodies of refresh and refreshFromState through runLocked; it is separate from
   * the object monitors that guard state.
   */
  private final ReentrantLock lock = new ReentrantLock();
  private final Repository3 repository;
  private final UrlFactory urlFactory;

  /**
   * Optional commit that loadState resolves into the state's start node; null leaves that node
   * null.
   */
  private final CommitId startNode;

  private final LogMode logMode;
  private final CacheManager cacheManager;
  private final UpdateContext fallbackMode;
  private final StatListener statListener;
  /**
   * Node cache owned by this loader: loadState may update it, each layout takes a snapshot of it,
   * and the graph build step runs through its execute.
   */
  private final CommitNet graphCache;
  /**
   * Passed both to the graph builder and to openCachedIndex during layout.
   */
  private final CommitCache executor;
  private final boolean forceRefresh;
  /**
   * Raised by every incrementRequests and never lowered. Its value when a query is built is
   * stamped into the LogQuery, and refreshFromState compares against it to skip stale queries.
   */
  private final AtomicInteger currentVersion = new AtomicInteger();
  /**
   * Counts refreshes announced by incrementRequests that have not started yet; refresh checks that
   * it never goes below zero.
   */
  private final AtomicInteger pendingRequests = new AtomicInteger();

  /**
   * Current state. refresh replaces it under the monitor of this; its fields are read and written
   * under its own monitor, always taken after that of this.
   */
  LogState state;

  /**
   * Reads the ref model straight from the repository with ScanState.
   */
  public static RefModel createModel(@NotNull UrlFactory urlFactory, @NotNull GitRepository2 repository) {
    return ScanState.read(repository);
  }

  /**
   * Builds a loader and loads its first state with limit set, so cacheManager.load receives true
   * when the URL factory is enabled. Until a layout runs, the state holds the placeholder graph
   * from loadState.
   */
  public static LogLoader create(@NotNull Repository3 repository,
                                 boolean forceRefresh,
                                 @NotNull LogMode mode,
                                 @NotNull CacheManager cacheManager,
                                 @NotNull UrlFactory urlFactory,
                                 @Nullable CommitId startNode,
                                 boolean limit,
                                 @NotNull RepoContext context,
                                 @NotNull LogSettings settings,
                                 @NotNull UpdateContext fallback,
                                 @NotNull StatListener stat,
                                 @NotNull ProtocolFlags flags) throws GitException {

    if (LOG.isDebugEnabled()) {
      LOG.debug("Initialize");
    }

    LogLoader model = new LogLoader(repository, urlFactory, startNode, mode, forceRefresh, cacheManager, fallback, stat);

    // loadState reads only fields set by the constructor, so it can run before state is assigned.
    LogState state = model.loadState(true, context.getRepository(), context.getOpenOptions(), context, settings, flags);
    model.state = state;

    // With limit set, a repository in any state other than NORMAL or SPARSE makes create throw
    // GitException after the state has already been loaded.
    if (limit) {
      synchronized (state) {
        assertLoadable(state.repoState);
      }
    }

    return model;
  }

  /**
   * Only NORMAL and SPARSE count as ready; assertLoadable rejects every other RepoStateType.
   */
  public static boolean isRepositoryReady(@NotNull RepoState state) {
    RepoStateType type = state.getType();
    return type == RepoStateType.NORMAL || type == RepoStateType.SPARSE;
  }

  private LogLoader(@NotNull Repository3 repository,
                    @NotNull UrlFactory urlFactory,
                    @Nullable CommitId startNode,
                    @NotNull LogMode logMode,
                    boolean forceRefresh,
                    @NotNull CacheManager cacheManager,
                    @NotNull UpdateContext fallback,
                    @NotNull StatListener stat) {

    this.repository = repository;
    this.urlFactory = urlFactory;

    this.startNode = startNode;
    this.logMode = logMode;
    this.cacheManager = cacheManager;
    this.fallbackMode = fallback;
    this.statListener = stat;
    // Each loader builds its own CommitNet and CommitCache; the node cache is exposed only through
    // getNodeCache.
    this.graphCache = new CommitNet();
    this.executor = new CommitCache();

    this.forceRefresh = forceRefresh;
  }

  @NotNull
  public Repository3 getRepository() {
    Repository3 repository = this.repository;
    return repository;
  }

  @NotNull
  public synchronized LogState getLogState() {
    LogState context = Check.notNull(this.state);
    return context;
  }

  @NotNull
  public synchronized LogResult getGraph() {
    LogState state = Check.notNull(this.state);
    synchronized (state) {
      LogResult result = state.graph;
      return result;
    }
  }

  @NotNull
  public UrlFactory getSettings() {
    UrlFactory urlFactory = this.urlFactory;
    return urlFactory;
  }

  @NotNull
  public LogMode getMode() {
    LogMode logMode = this.logMode;
    return logMode;
  }

  public boolean isForceRefresh() {
    return forceRefresh;
  }

  public CommitNet getNodeCache() {
    return graphCache;
  }

  /**
   * Call once for each planned refresh, before calling it. This raises the version that tags new
   * queries and the pending count that refresh consumes.
   */
  public void incrementRequests() {
    currentVersion.incrementAndGet();
    pendingRequests.incrementAndGet();
  }

  /**
   * Reloads the repository state, builds a query from the filter, lays out a graph under the
   * refresh commit cap and then makes the new state current. Each call must be paired with an
   * earlier incrementRequests.
   */
  public void refresh(@NotNull ClientProvider clientEnvironmentFactory,
                      @NotNull LogRefFilter filter,
                      @NotNull LogSettings settings,
                      @NotNull LogOptions options,
                      @Nullable FollowTarget illustration,
                      @NotNull SortOrder order,
                      @NotNull TextSink sink,
                      @NotNull ProtocolFlags flags) throws GitException {

    // Consumes one announced request; a negative count means refresh ran without a matching
    // incrementRequests.
    int version = pendingRequests.decrementAndGet();
    Check.isTrue(version >= 0);

    runLocked(() -> {
      // The loading text is set inside the lock, so a refresh that is waiting shows it only once
      // it starts.
      sink.setText(this, LOADING);

      LogState newState;
      try (RepoContext repoContext = clientEnvironmentFactory.createClientEnvironment(repository)) {
        long t1 = Clock.now();

        GitRepository2 repository = repoContext.getRepository();
        Stopwatch local = new Stopwatch();
        // limit is false here, unlike in create, so cacheManager.load receives false.
        newState = loadState(false, repository, repoContext.getOpenOptions(), repoContext, settings, flags);

        LogFilter refs = filter.createFilter(newState);
        Set<CommitId> excluded = new HashSet<>(filter.getExcludedRefs());
        Set<CommitId> hidden;

        // Hidden ids are resolved against the graph of the state being shown. The new state still
        // holds only the LogResult.of placeholder set by loadState.
        synchronized (this) {
          //noinspection SynchronizeOnNonFinalField
          synchronized (this.state) {
            hidden = filter.isIncludeHidden()
                     ? buildRefInfos(this.state, refs, new HashSet<>(filter.getHiddenRefs()))
                     : Collections.emptySet();
          }
        }

        // Also exclude the merge base of the local and the upstream commit
        TrackingCommits tracking = newState.getRepoState().getTracking();
        // Both ends must be known. A branch without an upstream, or a pair without a merge base,
        // leaves excluded unchanged.
        if (tracking != null) {
          CommitId upstreamId = tracking.getUpstreamId();
          CommitId downstreamId = tracking.getLocalId();
          if (upstreamId != null && downstreamId != null) {
            CommitId base = MergeBase.findBase(downstreamId, upstreamId, repository.getRepository(), flags);
            if (base != null) {
              excluded.add(base);
            }
          }
        }

        // This query asks limitCommits for 1000 commits and is stamped with the version current at
        // this moment.
        LogQuery query = new LogQuery(refs,
                                      excluded,
                                      new HashSet<>(filter.getHiddenRefs()),
                                      hidden,
                                      order,
                                      settings.getSortMode(),
                                      settings.isShowAll(),
                                      settings.getFilterSource(),
                                      limitCommits(1000),
                                      currentVersion.get());
        // The query must be on newState before layoutGraph runs, because layoutGraph reads it from
        // state.query under the state monitor.
        newState.query = query;

        local.start();

        Path gitDir = repository.getAdminDirectory();
        CommitSource objects = ObjectRegistry.get().lookup(gitDir);
        SubtreeCache cache = ObjectRegistry.get().lookupCache(gitDir);
        layoutGraph(newState, repository, objects, cache, options, illustration, true, sink, flags, local);

        long t2 = Clock.now();
        LOG.info("Refreshing log for " + this.repository + " took " + (t2 - t1) + "ms.");
      }

      // The swap happens only after layoutGraph returns, so until then getGraph and getLogState
      // still return the previous state.
      synchronized (this) {
        LOG.debug(() -> "Updating current state for " + this.repository + " to " + newState.repoState + DebugFlags.describe(this.state));
        this.state = newState;
      }
    });
  }

  /**
   * Builds a query from the given refs and settings, with hidden commit ids worked out against the
   * current graph. It returns null when LogQuery.equivalent finds it matches the query last
   * applied to the current state, so the caller can skip a layout.
   */
  @Nullable
  public LogQuery createQuery(@NotNull LogFilter refs,
                              @NotNull Collection<CommitId> excluded,
                              @NotNull Set<CommitId> hidden,
                              @NotNull SortOrder order,
                              @NotNull LogSettings settings,
                              int count) {

    LogQuery last;
    Set<CommitId> hiddenIds;
    synchronized (this) {
      //noinspection SynchronizeOnNonFinalField
      synchronized (this.state) {
        last = this.state.query;
        // The hidden ids and the last query are read under the same monitors, so both come from
        // one state.
        hiddenIds = buildRefInfos(this.state, refs, hidden);
      }
    }

    RevisionFilterSource source = settings.getFilterSource();
    LogQuery query = new LogQuery(refs,
                                  new HashSet<>(excluded),
                                  new HashSet<>(hidden),
                                  hiddenIds,
                                  order,
                                  settings.getSortMode(),
                                  settings.isShowAll(),
                                  source,
                                  limitCommits(count),
                                  currentVersion.get());

    return LogQuery.equivalent(last, query)
           ? null
           : query;
  }

  /**
   * The query of the given commits with those of the shown refs, emphasizing the given ones; null where it
   * asks for what the running query does.
   */
  @Nullable
  public LogQuery buildState(@NotNull LogCommitSet commitSet,
                             @NotNull Set<CommitId> commits,
                             @NotNull EmphasisState emphasis,
                             @NotNull LogSettings settings,
                             int count) {
    // The included roots are the union of the set's base, its extra commits and the given commits;
    // excluded and hidden stay empty.
    Set<CommitId> included = new HashSet<>(commitSet.getBase());
    included.addAll(commitSet.getExtra());
    included.addAll(commits);

    LogQuery running = getLogState().getQuery();
    // Keeps the running query's sort order, or uses asIs when no query has run yet.
    SortOrder order = running != null ? running.getSortOrder() : SortOrder.asIs;
    LogQuery query = createQuery(new GraphRoots(included, Collections.emptySet(), Collections.emptySet()),
                                 Collections.emptySet(), Collections.emptySet(), order, settings, count);
    // createQuery returns null for a query equivalent to the running one. If only the emphasis
    // differs, the running query is reused so that the new emphasis still gets applied. Example:
    // same commits with a changed emphasis gives running.withEmphasis(emphasis); same commits with
    // the same emphasis gives null.
    if (query == null && running != null && !running.getEmphasis().equals(emphasis)) {
      query = running;
    }
    return query != null ? query.withEmphasis(emphasis) : null;
  }

  /**
   * Recomputes the repository state from the previous one and stores it in place on the current
   * state, then returns it. No other field is touched, the graph included.
   */
  public synchronized RepoState updateRepositoryState(@NotNull GitRepository2 repository) {
    //noinspection SynchronizeOnNonFinalField
    synchronized (this.state) {
      this.state.repoState = RepoState.update(this.state.repoState, repository);
      return this.state.repoState;
    }
  }

  /**
   * Lays out the current state's graph for the given query without reloading repository or refs
   * and without the refresh commit cap. No stopwatch is passed, so the statistics line has no
   * state figure.
   */
  public void refreshFromState(@NotNull LogQuery query,
                               @NotNull LogOptions options,
                               @NotNull ClientProvider clientEnvironmentFactory,
                               TextSink sink,
                               ProtocolFlags flags) throws GitException {

    // Example: after incrementRequests has raised the counter to 3, a query whose depth is 2 is
    // dropped before it takes the lock.
    if (query.getDepth() < currentVersion.get()) {
      // only apply the latest request
      LOG.warn("Ignoring obsolete log for " + repository);
      return;
    }

    runLocked(() -> {
      LogState state;
      RepoState repoState;

      synchronized (this) {
        state = Check.notNull(this.state);
        //noinspection SynchronizeOnNonFinalField
        synchronized (this.state) {
          repoState = state.repoState;
          // The query is stored on the current state itself, which is not replaced, so layoutGraph
          // reads it from there.
          state.query = query;
        }
      }

      // The client environment comes from the stored repoState, which refresh or
      // updateRepositoryState last recorded, not from a fresh read.
      try (RepoContext repoContext = clientEnvironmentFactory.createClientEnvironment(repoState)) {
        GitRepository2 repository = repoContext.getRepository();
        Path gitDir = repository.getAdminDirectory();
        CommitSource objects = ObjectRegistry.get().lookup(gitDir);
        SubtreeCache cache = ObjectRegistry.get().lookupCache(gitDir);
        layoutGraph(state, repository, objects, cache, options, null, false, sink, flags, null);
      }
    });
  }

  /**
   * Example: with the URL factory enabled and the debug setting off, limitCommits(1000) returns
   * 1000; otherwise it returns Integer.MAX_VALUE.
   */
  private int limitCommits(int count) {
    return urlFactory.isEnabled() && !FORCE_ENTIRE_REPOSITORY
           ? count
           : Integer.MAX_VALUE;
  }

  /**
   * tryLock comes first so the waiting message is logged only when another task holds the lock.
   * The finally block releases the lock even when code throws GitException.
   */
  private void runLocked(LockedAction code) throws GitException {
    if (!lock.tryLock()) {
      LOG.info("Waiting for NodeCache-task to complete at " + repository.getPath());
      lock.lock();
    }
    try {
      code.run();
    }
    finally {
      lock.unlock();
    }
  }

  /**
   * Copies everything it needs from state and its query under the state monitor, builds the graph
   * outside that monitor, and stores the result with storeGraph unless flags report cancellation.
   * With refresh set, the layout is capped by REFRESH_COMMIT_LIMIT.
   */
  private void layoutGraph(@NotNull LogState state,
                           @NotNull GitRepository2 repository,
                           CommitSource objects,
                           SubtreeCache cache,
                           LogOptions options,
                           @Nullable FollowTarget follow,
                           boolean refresh,
                           TextSink sink,
                           ProtocolFlags flags,
                           @Nullable Stopwatch local) {

    RefModel refModel;
    LogLimit graphBuilder;
    Set<CommitId> included;
    Set<CommitId> excluded;
    Set<CommitId> hidden;
    Set<CommitId> authorIds;
    GitFlowConfig pullRequests;
    RefSet2 refSet;
    CommitId headCommitId;
    RepoState repoState;
    RefModel snapshot;
    RefName headBranch;
    RevisionFilterSource filterSource;

    boolean followRenames;
    LogSortMode sortMode;

    synchronized (state) {
      LogQuery query = state.query;
      LogFilter refSets = query.getRef();

      Set<CommitId> last = query.getRefs();
      Set<CommitId> ignore = new HashSet<>(query.getExcluded());

      // With no ref filter on the query, it stores a graph made from the repository state alone, a
      // fresh placeholder graph state and no tracking, and skips layout.
      if (refSets == null) {
        storeGraph(state, LogResult.of(state.repoState), createLogGraph(state.repoState, state.refSnapshot, state.commitFilter, state.refSet), null);
        return;
      }

      refModel = state.refModel;

      // For each ref of the query that the ref model knows, all ids of its entry join the ignored
      // set. Example: a ref whose entry carries ids A and B makes both A and B ignored.
      for (CommitId commitId : last) {
        RefEntry entry = refModel.getEntry(commitId);
        if (entry != null) {
          ignore.addAll(entry.getInfo().getIds());
        }
      }

      // Ignored ids go to the first filter. The query's commit limit bounds the NodeSource over
      // the included roots.
      CommitGraphCore core = new CommitGraphCore(new SetNodeFilter(ignore),
                                                 new SubsetFilter(new SetNodeFilter(last),
                                                                  new NodeSource(refSets.getIncluded(), query.getLimit())));

      // During refresh, the commit count is limited
      graphBuilder = refresh
                     ? new LimitLayout(new NodeSource(refSets.getIncluded(), REFRESH_COMMIT_LIMIT), core)
                     : core;

      // The query's refs are merged with the filter's included roots to form the roots handed to
      // the builder.
      included = Sorting.union(new Collection[]{refSets.getIncluded(), last});
      excluded = refSets.getExcluded();
      hidden = new HashSet<>(refSets.getHidden());
      authorIds = new HashSet<>(query.getAuthors());
      pullRequests = state.commitFilter;
      refSet = state.refSet;
      headCommitId = state.headId;
      repoState = state.repoState;
      snapshot = state.refSnapshot;
      headBranch = state.refInfo.getCurrentBranch();
      filterSource = query.getFilter();

      followRenames = state.followRenames;

      sortMode = query.getSortMode();
    }

    // When no stopwatch is handed in, a new one is made and t0 stays -1, which keeps the state
    // figure out of the statistics line.
    long t0;
    if (local == null) {
      local = new Stopwatch();
      t0 = -1;
    }
    else {
      t0 = local.lap();
    }

    // The node cache snapshot is taken for the refs of the state's ref index.
    Set<RefName> snapshotRefNames = state.refIndex.getRefs();
    RefStatus refBuilder = RefStatus.of(snapshotRefNames);
    CommitGraph localCache = graphCache.newSnapshot(objects, refBuilder);
    FollowOptions followOptions = new FollowOptions(followRenames, STOP_AT_ADDITIONS, sortMode, ITERATE_RENAMES_UPWARDS);

    LogFilter refSets = new GraphRoots(included, excluded, hidden);
    // Branch inlining is on when HEAD or the current head ref is among the hidden refs.
    boolean inlineMetaBranch = isBranchIncluded(refSets, state);

    ProgressDisplay statusSink = value -> sink.setText(LogLoader.this, value);
    LogGraphBuilder builder = LogGraphBuilder.create(new GraphRoots(included, excluded, hidden),
                                                     state.refInfo,
                                                     state.refSnapshot,
                                                     executor,
                                                     repository,
                                                     inlineMetaBranch,
                                                     localCache,
                                                     cache,
                                                     graphCache,
                                                     NodeVisibility.ALL,
                                                     statusSink);

    // A separate copy is needed because local is reassigned above, and a lambda can only capture
    // an effectively final variable.
    Stopwatch finalLocal = local;
    graphCache.execute(c -> {
      CommitTree conflicts = repository.openCachedIndex(executor);
      RefName branch = state.refSnapshot.getHeadRef();
      // Tracking is resolved only when the snapshot has a head ref; otherwise it stays null, and
      // storeGraph stores that null.
      final BranchTracking tracking = branch != null ? BranchTracking.resolve(branch, repoState.isShallow(), graphCache) : null;

      long t1 = finalLocal.lap();
      RefGraphState graphState = createGraphState(conflicts, snapshot, forceRefresh, authorIds, pullRequests, refSet, headBranch, headCommitId, repoState, refModel, c);
      long t2 = finalLocal.lap();
      NodeProperties pullRequests1 = createCommitFilter(state.commitFilter);
      // Empty or bare repositories get UpdateContext.NONE instead of the configured fallback.
      UpdateContext fallback = repository.isEmptyOrBare() ? UpdateContext.NONE : fallbackMode;
      LogResult result = builder.build(repoState,
                                      state.urlFactory,
                                      filterSource,
                                      graphBuilder,
                                      followOptions,
                                      c,
                                      pullRequests,
                                      new LogSource(repoState, repository, follow),
                                      state.refIndex,
                                      fallback,
                                      options,
                                      new RefreshCallback(this, options, state, flags, graphState, tracking, repoState),
                                      statusSink,
                                      flags);

      finalLocal.lap();

      long treeTime = builder.getBuildMillis();
      long wtTime = builder.getWorkingTreeMillis();
      long total = finalLocal.elapsed();
      long cacheTime = builder.getNodeCacheMillis();
      long netTime = builder.getCommitNetMillis();

      // Figures of zero or less are left out. Example: "Log refresh for P took 120ms: 30ms node
      // cache, 80ms log, 512 nodes" when only those two timings are positive and t0 is -1.
      StringBuilder stat = new StringBuilder();
      stat.append("Log refresh for ").append(repoState.getPath()).append(" took ").append(total).append("ms: ");

      if (t0 >= 0) {
        stat.append(t0).append("ms state, ");
      }
      if (cacheTime > 0) {
        stat.append(cacheTime).append("ms node cache, ");
      }
      if (netTime > 0) {
        stat.append(netTime).append("ms commit net, ");
      }
      if (treeTime > 0) {
        stat.append(treeTime).append("ms log, ");
      }
      if (wtTime > 0) {
        stat.append(wtTime).append("ms WT, ");
      }
      if (t1 > 0) {
        stat.append(t1).append("ms tracking state, ");
      }
      if (t2 > 0) {
        stat.append(t2).append("ms branch data, ");
      }
      stat.append(result.countNodes()).append(" nodes");

      STATISTICS_LOG.info(stat.toString());

      statListener.logStat(stat.toString());

      // On cancellation the statistics are still logged, but the graph is not stored, so the state
      // keeps its previous graph.
      if (flags.isCancelled()) {
        return null;
      }

      storeGraph(state, result, graphState, tracking);
      return null;
    });
  }

  /**
   * Reads repository, ref and scan state fresh from the repository and builds a new LogState with
   * a placeholder graph and graph state; no layout happens here. limit is only passed on to
   * cacheManager.load.
   */
  private LogState loadState(boolean limit,
                             @NotNull GitRepository2 repository,
                             @NotNull OpenOptions options,
                             @NotNull RepoContext repoContext,
                             @NotNull LogSettings settings,
                             @NotNull ProtocolFlags flags) throws GitException {

    // filterState is true only in FULL and FILE modes.
    boolean filterState = logMode == LogMode.FULL || logMode == LogMode.FILE;
    LogSortMode sortMode = settings.getSortMode();

    RepoState repoState = RepoState.create(repository.getDirectory(), repository, options, repoContext.getEnvironment().getLayout());
    RefModel snapshot = repoState.getState();
    CommitId headId = repoState.getHeadId();
    ScanState refModel = ScanState.read(repository);
    NetSnapshot state = NetSnapshot.build(refModel, repository, repoContext.getOpenOptions());

    // With both the URL factory and statistics off, the shared node cache is brought up to date
    // with the current refs, and no progress is shown.
    if (!urlFactory.isEnabled() && !graphCache.isStatisticsEnabled()) {
      // Update NodeCache with the current refs
      GitRepository withGit = repository.getRepository();
      Path gitDir = withGit.getGitDirPath();
      CommitSource objects = ObjectRegistry.get().lookup(gitDir);
      SubtreeCache cache = ObjectRegistry.get().lookupCache(gitDir);
      Set<RefName> refs = state.getRefs();
      CommitGraph localCache = graphCache.newSnapshot(objects, RefStatus.of(refs));
      ProgressDisplay x = ProgressDisplay.NONE;
      graphCache.update(snapshot, Collections.emptySet(), localCache, () -> withGit, cache, new TaskMonitor(), x);
    }

    // Both ids go through resolveRootNode; each is null when its input is null, such as a
    // repository without a head.
    CommitId startId = headId != null ? resolveRootNode(repository.getRepository(), new NodeRequest(headId, urlFactory), flags) : null;
    CommitId resolvedStartNode = this.startNode != null ? resolveRootNode(repository.getRepository(), new NodeRequest(this.startNode, urlFactory), flags) : null;

    GitFlowConfig commitFilter = new RepositoryState(repository.getRepository()).getFlowConfig();
    RefSet2 refSet = RefSet2.of(repository.getRepository());
    NodeOptions source = NodeOptions.create(snapshot, startId, settings.getSortMode(), forceRefresh);
    boolean followRenames = settings.isShowAll();

    // rootId starts from the resolved head id and is resolved once more. With the URL factory
    // enabled the result must equal the input, which Check.isTrue enforces; a null result keeps
    // the earlier id.
    CommitId rootId = startId;
    if (rootId != null) {
      CommitId actual = resolveRootNode(repository.getRepository(), new NodeRequest(rootId, urlFactory), flags);
      if (actual != null) {
        Check.isTrue(!urlFactory.isEnabled() || actual.equals(rootId));

        rootId = actual;
      }
    }

    LogState nextState = new LogState(repoState,
                                      this.urlFactory,
                                      rootId,
                                      headId,
                                      resolvedStartNode,
                                      snapshot,
                                      source,
                                      settings.getFilterSource(),
                                      repoState.getState().getRefs(),
                                      filterState,
                                      sortMode,
                                      followRenames,
                                      state,
                                      refModel,
                                      commitFilter,
                                      refSet);

    // Both graph fields start as placeholders, so getGraph has a value before the first layout
    // stores a real one.
    nextState.graph = LogResult.of(repoState);
    nextState.graphState = createLogGraph(repoState, snapshot, commitFilter, refSet);

    // followRenames comes from settings.isShowAll, and only then is the fallback told to follow
    // the repository.
    if (followRenames) {
      nextState.fallback.follow(repository);
    }

    // The cache manager loads only when the URL factory is enabled; it receives the limit flag
    // from the caller.
    if (urlFactory.isEnabled()) {
      cacheManager.load(nextState, repository, limit, true);
    }
    return nextState;
  }

  /**
   * With the URL factory enabled, the requested id is returned without resolving. Otherwise a node
   * cache over the repository's object store is checked for the commit and filled for that single
   * id if it is missing, and then NodeResolver in RootMode.ANY resolves the request.
   */
  @Nullable
  private CommitId resolveRootNode(GitRepository repository,
                                   NodeRequest commitId,
                                   ProtocolFlags flags) throws GitException {

    if (commitId.getUrlFactory().isEnabled()) {
      return commitId.getCommitId();
    }

    Path gitDir = repository.getGitDirPath();
    CommitSource localStore = ObjectRegistry.get().lookup(gitDir);
    RefStatus refBuilder = RefStatus.of(repository);
    CommitGraph nodeCache = new CommitGraph(localStore, refBuilder);
    MutableBoolean containsCommit = new MutableBoolean();

    CommitId id = commitId.getCommitId();
    nodeCache.withWalk(x -> containsCommit.set(x.findNode(id) != null));

    if (!containsCommit.get()) {
      LOG.info("Updating node cache for missing root '" + id + "'");
      nodeCache.updateNodes(Collections.singleton(id), () -> repository, new MutableBoolean(), new TaskMonitor());
    }

    CommitSource nodes = nodeCache.getSource();
    NodeResolver callable = new NodeResolver(nodes, RootMode.ANY);
    return callable.resolve(commitId, repository, new ProgressReporter(flags));
  }

  /**
   * Builds a graph state that carries no layout information: every ref is marked UNKNOWN, the maps
   * and sets are empty, there is no head branch, and both flags are false.
   */
  @NotNull
  private static RefGraphState createLogGraph(@NotNull Repository3 repository,
                                           @NotNull RefModel snapshot,
                                           @Nullable GitFlowConfig pullRequests,
                                           @NotNull RefSet2 refSet) {
    Map<RefName, RefMark> marks = new HashMap<>();

    // Figure out marks
    for (RefName next : snapshot.getAllRefs()) {
      marks.put(next, RefMark.UNKNOWN);
    }

    RefLayout layout = RefLayout.create(snapshot, marks);
    CommitRefState commits = CommitRefState.create(snapshot, Collections.emptyMap(), Collections.emptyMap(), layout, pullRequests, refSet);
    return new RefGraphState(repository,
                          false,
                          null,
                          Collections.emptySet(),
                          snapshot.getHeadCommit(),
                          pullRequests,
                          Collections.emptyMap(),
                          Collections.emptySet(),
                          false,
                          commits);
  }

  /**
   * Returns the commit ids that stand in for the included roots and refIds on the graph the state
   * currently holds; the result is empty when that graph is null.
   */
  private static Set<CommitId> buildRefInfos(@NotNull LogState state,
                                             @NotNull LogFilter refs,
                                             @NotNull Set<CommitId> refIds) {

    LogResult graph = state.graph;

    if (graph == null) {
      return Collections.emptySet();
    }

    Set<GraphNode> nodes = new HashSet<>();
    Set<CommitId> ids = Sorting.union(new Collection[]{refs.getIncluded(), refIds});

    for (GraphNode next : graph.getNodes()) {
      CommitId id = next.getCommitId();
      if (id == null) {
        continue;
      }

      // A node joins the set when its id is requested, or when an earlier node added it as a
      // parent.
      if (ids.contains(id)) {
        nodes.add(next);
      }

      // A matched node is replaced by its non-terminal parents
      if (nodes.contains(next)) {
        // Example: a matched A with parents B and terminal C leaves {B}; if every parent of A is
        // terminal, A stays. A parent added here is replaced in turn when the loop reaches it
        // later, so how far the walk goes depends on node order.
        for (GraphNode parent : next.getParents()) {
          if (parent.isTerminal()) {
            continue;
          }

          nodes.add(parent);
          nodes.remove(next);
        }
      }
    }

    Set<CommitId> result = nodes
            .stream()
            .map(GraphNode::getCommitId)
            .collect(Collectors.toSet());

    return result;
  }

  @NotNull
  private static RefGraphState createGraphState(CommitTree conflicts,
                                             RefModel snapshot,
                                             boolean enabled,
                                             @NotNull Set<CommitId> authorIds,
                                             @Nullable GitFlowConfig pullRequests,
                                             RefSet2 refSet,
                                             @Nullable RefName headBranch,
                                             @Nullable CommitId headCommitId,
                                             RepoState repoState,
                                             @NotNull RefModel refModel,
                                             @NotNull CommitNetModel net) {

    // The head commit and the author ids together form the set passed to CommitTree.build with the
    // ref commits.
    Set<CommitId> merges = new HashSet<>();
    if (headCommitId != null) {
      merges.add(headCommitId);
    }

    merges.addAll(authorIds);

    CommitRefState commits = CommitRefState.create(net, pullRequests, refSet);
    // This is an identity check: the given snapshot must be the very object the commit ref state
    // holds.
    Check.isTrue(snapshot == commits.getSnapshot());

    Map trees = CommitTree.build(snapshot.getRefs().refCommits(), merges, conflicts);

    Set<RefEntry> entries = new HashSet<>();
    for (CommitId id : refModel.getIds()) {
      entries.add(refModel.getEntry(id));
    }

    return new RefGraphState(repoState,
                          repoState.isShallow(),
                          headBranch,
                          authorIds,
                          snapshot.getHeadCommit(),
                          pullRequests,
                          trees,
                          entries,
                          enabled,
                          commits);
  }

  /**
   * Throws a GitException naming the path and the state type unless isRepositoryReady accepts the
   * state.
   */
  private static void assertLoadable(@NotNull RepoState state) throws GitException {
    RepoStateType type = state.getType();
    if (isRepositoryReady(state)) {
      return;
    }

    String summary = "Can't create Log for repository.";
    String properties = "The repository at '" + state.getPath() + "' is in '" + type + "' state.";
    throw new GitException(summary, properties);
  }

  /**
   * Example: with a flow config the result is a GitFlowPriorityCalculator over the
   * FlaggedCommitFilter; without one it is the flag filter alone.
   */
  private static NodeProperties createCommitFilter(@Nullable GitFlowConfig pullRequests) {
    DelegatingNodeProperties result = new FlaggedCommitFilter(NodeProperties.root(), PRESERVE_PARENT_ORDER);

    if (pullRequests != null) {
      result = new GitFlowPriorityCalculator(result, pullRequests);
    }

    return result;
  }

  /**
   * The three fields are set together under the state monitor, so a reader holding that monitor
   * sees graph, graph state and tracking from one layout.
   */
  static void storeGraph(@NotNull LogState state,
                                 @NotNull LogResult graph,
                                 @NotNull RefGraphState graphState,
                                 @Nullable BranchTracking tracking) {

    LOG.debug(() -> "Updating graph " + graph.getId() + DebugFlags.describe(graph) + " for " + state.repoState + DebugFlags.describe(state));

    synchronized (state) {
      state.graph = graph;
      state.graphState = graphState;
      state.tracking = tracking;
    }
  }

  /**
   * True when HEAD itself or the current head ref is hidden; with a null head ref only HEAD is
   * checked.
   */
  private static boolean isBranchIncluded(@NotNull LogFilter refs, @NotNull LogState state) {
    RefName head = state.getRefSource().getHeadRef();
    return refs.getHidden().contains(RefName.HEAD) || head != null && refs.getHidden().contains(head);
  }
}

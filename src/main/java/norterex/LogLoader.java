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

  public static final String LOADING = Messages.get("Loading");

  static final Logger LOG = LoggerFactory.getLogger("norterex.log.graph.cache");
  private static final Logger STATISTICS_LOG = LoggerFactory.getLogger("norterex.statistics.log.graph");

  private static final boolean STOP_AT_ADDITIONS =
          new @QPropDescB(key = "log.stopAtAdditions", def = true, desc = "Set this system property to `false` to not stop logging a file once Codeweave has encountered an addition of the file. This will make Codeweave report additional commits for which a file with the same name has been changed. Note however, that these files are usually not related.") StopAtAdditionsProp().getValue();

  private static final boolean ITERATE_RENAMES_UPWARDS =
          new @QPropDescB(key = "log.iterateRenamesUpwards", def = true, desc = "By default, Codeweave will detect rename candidates for File Log root commits and reiterate the Log with these rename candidates to find more recent commits belonging to the file's history. Set this system property to `false` to skip this reiteration.") IterateRenamesProp().getValue();

  private static final boolean PRESERVE_PARENT_ORDER =
          new @QPropDescB(key = "log.graph.preserveParentOrder", def = false, desc = "Set to `true` to preserve the parent order when layouting the Log graph. This may result in additional connector intersections.") PreserveOrderProp().getValue();

  private static final int REFRESH_COMMIT_LIMIT =
          new @QPropDescI(key = "log.graph.refreshCommitLimit", def = 100000, desc = "The maximum number of commits which will be refresh in the Log graph (for performance reasons).") RefreshLimitProp().getValue();

  private static final boolean FORCE_ENTIRE_REPOSITORY =
          EnvDefaults.getBoolean("debug.log.forceEntireRepository", false);

  private final ReentrantLock lock = new ReentrantLock();
  private final Repository3 repository;
  private final UrlFactory urlFactory;

  private final CommitId startNode;

  private final LogMode logMode;
  private final CacheManager cacheManager;
  private final FallbackMode fallbackMode;
  private final StatListener statListener;
  private final CommitNet graphCache;
  private final TaskRunner executor;
  private final boolean forceRefresh;
  private final AtomicInteger currentVersion = new AtomicInteger();
  private final AtomicInteger pendingRequests = new AtomicInteger();

  LogState state;

  public static RefModel createModel(@NotNull UrlFactory urlFactory, @NotNull GitRepository repository) {
    return ModelFactory.create(repository, urlFactory);
  }

  public static LogLoader create(@NotNull Repository3 repository,
                                 boolean forceRefresh,
                                 @NotNull LogMode mode,
                                 @NotNull CacheManager cacheManager,
                                 @NotNull UrlFactory urlFactory,
                                 @Nullable CommitId startNode,
                                 boolean limit,
                                 @NotNull RepoContext context,
                                 @NotNull LogSettings settings,
                                 @NotNull FallbackMode fallback,
                                 @NotNull StatListener stat,
                                 @NotNull ProtocolFlags flags) throws GitException {

    if (LOG.isDebugEnabled()) {
      LOG.debug("Initialize");
    }

    LogLoader model = new LogLoader(repository, urlFactory, startNode, mode, forceRefresh, cacheManager, fallback, stat);

    LogState state = model.loadState(true, context.getRepository(), context.getOpenOptions(), context, settings, flags);
    model.state = state;

    if (limit) {
      synchronized (state) {
        assertLoadable(state.repoState);
      }
    }

    return model;
  }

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
                    @NotNull FallbackMode fallback,
                    @NotNull StatListener stat) {

    this.repository = repository;
    this.urlFactory = urlFactory;

    this.startNode = startNode;
    this.logMode = logMode;
    this.cacheManager = cacheManager;
    this.fallbackMode = fallback;
    this.statListener = stat;
    this.graphCache = new CommitNet();
    this.executor = TaskRunner.create();

    this.forceRefresh = forceRefresh;
  }

  @NotNull
  public Repository3 getRepository() {
    Repository3 repository = this.repository;
    return repository;
  }

  @NotNull
  public synchronized LogContext getLogState() {
    LogContext context = Check.notNull(this.state);
    return context;
  }

  @NotNull
  public synchronized LogGraph getGraph() {
    LogState state = Check.notNull(this.state);
    synchronized (state) {
      LogGraph result = state.graph;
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

  public void incrementRequests() {
    currentVersion.incrementAndGet();
    pendingRequests.incrementAndGet();
  }

  public void refresh(@NotNull ClientEnvironmentFactory clientEnvironmentFactory,
                      @NotNull LogFilter filter,
                      @NotNull LogSettings settings,
                      @NotNull LogOptions options,
                      @Nullable FollowTarget illustration,
                      @NotNull SortOrder order,
                      @NotNull TextSink sink,
                      @NotNull ProtocolFlags flags) throws GitException {

    int version = pendingRequests.decrementAndGet();
    Check.isTrue(version >= 0);

    runLocked(() -> {
      sink.setText(this, LOADING);

      LogState newState;
      try (RepoContext repoContext = clientEnvironmentFactory.createClientEnvironment(repository)) {
        long t1 = Timer.now();

        GitRepository repository = repoContext.getRepository();
        Stopwatch local = new Stopwatch();
        newState = loadState(false, repository, repoContext.getOpenOptions(), repoContext, settings, flags);

        RefSets refs = filter.createFilter(newState);
        Set<CommitId> excluded = new HashSet<>(filter.getExcludedRefs());
        Set<CommitId> hidden;

        synchronized (this) {
          //noinspection SynchronizeOnNonFinalField
          synchronized (this.state) {
            hidden = filter.isIncludeHidden()
                     ? buildRefInfos(this.state, refs, excluded)
                     : Collections.emptySet();
          }
        }

        // Also exclude the merge base of the local and the upstream commit
        TrackingInfo tracking = newState.getRepoState().getTracking();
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
        newState.query = query;

        local.start();

        Path gitDir = repository.getAdminDirectory();
        ObjectStore objects = CacheLocator.shared().objectStore(gitDir);
        SubtreeCache cache = CacheLocator.shared().subtreeCache(gitDir);
        layoutGraph(newState, repository, objects, cache, options, illustration, true, sink, flags, local);

        long t2 = Timer.now();
        LOG.info("Refreshing log for " + this.repository + " took " + (t2 - t1) + "ms.");
      }

      synchronized (this) {
        LOG.debug(() -> "Updating current state for " + this.repository + " to " + newState.repoState + DebugFlags.describe(this.state));
        this.state = newState;
      }
    });
  }

  @Nullable
  public LogQuery createQuery(@NotNull RefSets refs,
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
        hiddenIds = buildRefInfos(this.state, refs, hidden);
      }
    }

    FilterSource source = settings.getFilterSource();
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

  public synchronized RepoState updateRepositoryState(@NotNull GitRepository repository) {
    //noinspection SynchronizeOnNonFinalField
    synchronized (this.state) {
      this.state.repoState = RepoState.update(this.state.repoState, repository);
      return this.state.repoState;
    }
  }

  public void refreshFromState(@NotNull LogQuery query,
                               @NotNull LogOptions options,
                               @NotNull ClientEnvironmentFactory clientEnvironmentFactory,
                               TextSink sink,
                               ProtocolFlags flags) throws GitException {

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
          state.query = query;
        }
      }

      try (RepoContext repoContext = clientEnvironmentFactory.createClientEnvironment(repoState)) {
        GitRepository repository = repoContext.getRepository();
        Path gitDir = repository.getAdminDirectory();
        ObjectStore objects = CacheLocator.shared().objectStore(gitDir);
        SubtreeCache cache = CacheLocator.shared().subtreeCache(gitDir);
        layoutGraph(state, repository, objects, cache, options, null, false, sink, flags, null);
      }
    });
  }

  private int limitCommits(int count) {
    return urlFactory.isEnabled() && !FORCE_ENTIRE_REPOSITORY
           ? count
           : Integer.MAX_VALUE;
  }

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

  private void layoutGraph(@NotNull LogState state,
                           @NotNull GitRepository repository,
                           ObjectStore objects,
                           SubtreeCache cache,
                           LogOptions options,
                           @Nullable FollowTarget follow,
                           boolean refresh,
                           TextSink sink,
                           ProtocolFlags flags,
                           @Nullable Stopwatch local) {

    RefModel refModel;
    CommitGrapher graphBuilder;
    Set<CommitId> included;
    Set<CommitId> excluded;
    Set<CommitId> hidden;
    Set<CommitId> authorIds;
    CommitFilter pullRequests;
    RefSet2 refSet;
    CommitId headCommitId;
    RepoState repoState;
    RefSnapshot snapshot;
    RefName headBranch;
    FilterSource filterSource;

    boolean followRenames;
    SortMode sortMode;

    synchronized (state) {
      LogQuery query = state.query;
      RefSets refSets = query.getRefs();

      Set<CommitId> last = query.getRefsSet();
      Set<CommitId> ignore = new HashSet<>(query.getExcluded());

      if (refSets == null) {
        storeGraph(state, LogGraph.of(state.repoState), createLogGraph(state.repoState, state.refSnapshot, state.commitFilter, state.refSet), null);
        return;
      }

      refModel = state.refModel;

      for (CommitId commitId : last) {
        RefEntry entry = refModel.getEntry(commitId);
        if (entry != null) {
          ignore.addAll(entry.getInfo().getIds());
        }
      }

      CommitGraphCore core = new CommitGraphCore(new SetNodeFilter(ignore),
                                                 new SubsetFilter(new SetNodeFilter(last),
                                                                  new NodeSource(refSets.getIncluded(), query.getLimit())));

      // During refresh, the commit count is limited
      graphBuilder = refresh
                     ? new LimitLayout(new NodeSource(refSets.getIncluded(), REFRESH_COMMIT_LIMIT), core)
                     : core;

      included = Sorting.concat(refSets.getIncluded(), last);
      excluded = refSets.getExcluded();
      hidden = new HashSet<>(refSets.getHidden());
      authorIds = new HashSet<>(query.getAuthors());
      pullRequests = state.commitFilter;
      refSet = state.refSet;
      headCommitId = state.headId;
      repoState = state.repoState;
      snapshot = state.refSnapshot;
      headBranch = state.refInfo.getRef();
      filterSource = query.getFilterSource();

      followRenames = state.followRenames;

      sortMode = query.getSortMode();
    }

    long t0;
    if (local == null) {
      local = new Stopwatch();
      t0 = -1;
    }
    else {
      t0 = local.lap();
    }

    Set<RefName> snapshotRefNames = state.refIndex.getRefs();
    RefBuilder refBuilder = RefBuilder.of(snapshotRefNames);
    LogSource localCache = graphCache.newSnapshot(objects, refBuilder);
    FollowOptions followOptions = new FollowOptions(followRenames, STOP_AT_ADDITIONS, sortMode, ITERATE_RENAMES_UPWARDS);

    RefSets refSets = new RefSets(included, excluded, hidden);
    boolean inlineMetaBranch = isBranchIncluded(refSets, state);

    StatusSink statusSink = value -> sink.setText(LogLoader.this, value);
    LogGraphBuilder builder = LogGraphBuilder.create(new RefSets(included, excluded, hidden),
                                                     state.refInfo,
                                                     state.refSnapshot,
                                                     executor,
                                                     repository,
                                                     inlineMetaBranch,
                                                     localCache,
                                                     cache,
                                                     graphCache,
                                                     state.query.getSortOrder(),
                                                     statusSink);

    Stopwatch finalLocal = local;
    graphCache.execute(c -> {
      ObjectTree conflicts = repository.getTreeForRef(executor);
      RefName branch = state.refSnapshot.getHeadRef();
      final TrackingState tracking = branch != null ? TrackingState.create(branch, repoState.isShallow(), graphCache) : null;

      long t1 = finalLocal.lap();
      GraphState graphState = createGraphState(conflicts, snapshot, forceRefresh, authorIds, pullRequests, refSet, headBranch, headCommitId, repoState, refModel, c);
      long t2 = finalLocal.lap();
      CommitSelector pullRequests1 = createCommitFilter(state.commitFilter);
      FallbackMode fallback = repository.isEmptyOrBare() ? FallbackMode.NONE : fallbackMode;
      LogGraph result = builder.build(repoState,
                                      state.urlFactory,
                                      filterSource,
                                      graphBuilder,
                                      followOptions,
                                      c,
                                      pullRequests,
                                      new RenameOptions(repoState, repository, follow),
                                      state.refIndex,
                                      fallback,
                                      pullRequests1,
                                      new RefreshCallback(this, options, state, flags, graphState, tracking, repoState),
                                      statusSink,
                                      flags);

      finalLocal.lap();

      long treeTime = builder.getBuildMillis();
      long wtTime = builder.getWorkingTreeMillis();
      long total = finalLocal.elapsed();
      long cacheTime = builder.getNodeCacheMillis();
      long netTime = builder.getCommitNetMillis();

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

      if (flags.isCancelled()) {
        return null;
      }

      storeGraph(state, result, graphState, tracking);
      return null;
    });
  }

  private LogState loadState(boolean limit,
                             @NotNull GitRepository repository,
                             @NotNull OpenOptions options,
                             @NotNull RepoContext repoContext,
                             @NotNull LogSettings settings,
                             @NotNull ProtocolFlags flags) throws GitException {

    boolean filterState = logMode == LogMode.FULL || logMode == LogMode.FILE;
    SortMode sortMode = settings.getSortMode();

    RepoState repoState = RepoState.create(repository.getDirectory(), repository, options, repoContext.getEnvironment().getRootPath());
    RefSnapshot snapshot = repoState.getSnapshot();
    CommitId headId = repoState.getHeadId();
    ModelFactory refModel = ModelFactory.create(repository, urlFactory);
    RefIndex state = RefIndex.build(refModel, repository, repoContext.getOpenOptions());

    if (!urlFactory.isEnabled() && !graphCache.isStatisticsEnabled()) {
      // Update NodeCache with the current refs
      RawRepository withGit = repository.getRepository();
      Path gitDir = withGit.getGitDirPath();
      ObjectStore objects = CacheLocator.shared().objectStore(gitDir);
      SubtreeCache cache = CacheLocator.shared().subtreeCache(gitDir);
      Set<RefName> refs = state.getRefs();
      LogSource localCache = graphCache.newSnapshot(objects, RefBuilder.of(refs));
      StatusSink x = StatusSink.NONE;
      graphCache.update(snapshot, Collections.emptySet(), localCache, () -> withGit, cache, RefUpdateMode.DEFAULT, x);
    }

    CommitId startId = headId != null ? resolveRootNode(repository.getRepository(), new NodeRequest(headId, urlFactory), flags) : null;
    CommitId resolvedStartNode = this.startNode != null ? resolveRootNode(repository.getRepository(), new NodeRequest(this.startNode, urlFactory), flags) : null;

    CommitFilter commitFilter = CommitFilter.create(repository, options);
    RefSet2 refSet = RefSet2.of(repository.getRepository());
    NodeOptions source = NodeOptions.create(snapshot, startId, settings.getNodeMode(), forceRefresh);
    boolean followRenames = settings.isShowAll();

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
                                      repoState.getRefStore().getRefs(),
                                      filterState,
                                      sortMode,
                                      followRenames,
                                      state,
                                      refModel,
                                      commitFilter,
                                      refSet);

    nextState.graph = LogGraph.of(repoState);
    nextState.graphState = createLogGraph(repoState, snapshot, commitFilter, refSet);

    if (followRenames) {
      nextState.fallback.follow(repository);
    }

    if (urlFactory.isEnabled()) {
      cacheManager.load(nextState, repository, limit, true);
    }
    return nextState;
  }

  @Nullable
  private CommitId resolveRootNode(RawRepository repository,
                                   NodeRequest commitId,
                                   ProtocolFlags flags) throws GitException {

    if (commitId.getUrlFactory().isEnabled()) {
      return commitId.getCommitId();
    }

    Path gitDir = repository.getGitDirPath();
    ObjectStore localStore = CacheLocator.shared().objectStore(gitDir);
    RefBuilder refBuilder = RefBuilder.of(repository);
    LogSource nodeCache = new LogSource(localStore, refBuilder);
    MutableBoolean containsCommit = new MutableBoolean();

    CommitId id = commitId.getCommitId();
    nodeCache.visit(x -> containsCommit.set(x.find(id) != null));

    if (!containsCommit.get()) {
      LOG.info("Updating node cache for missing root '" + id + "'");
      nodeCache.updateNodes(Collections.singleton(id), () -> repository, RefUpdateMode.DEFAULT);
    }

    QueryConditions nodes = nodeCache.getNodes();
    NodeResolver callable = new NodeResolver(nodes, RootMode.ANY);
    return callable.resolve(commitId, repository, new ProgressReporter(flags));
  }

  @NotNull
  private static GraphState createLogGraph(@NotNull Repository3 repository,
                                           @NotNull RefSnapshot snapshot,
                                           @Nullable CommitFilter pullRequests,
                                           @NotNull RefSet2 refSet) {
    Map<RefName, RefMark> marks = new HashMap<>();

    // Figure out marks
    for (RefName next : snapshot.getNames()) {
      marks.put(next, RefMark.UNKNOWN);
    }

    RefLayout layout = RefLayout.create(snapshot, marks);
    CommitRefState commits = CommitRefState.create(snapshot, Collections.emptyMap(), Collections.emptyMap(), layout, pullRequests, refSet);
    return new GraphState(repository,
                          false,
                          null,
                          Collections.emptySet(),
                          snapshot.getHeadId(),
                          pullRequests,
                          Collections.emptyMap(),
                          Collections.emptySet(),
                          false,
                          commits);
  }

  private static Set<CommitId> buildRefInfos(@NotNull LogState state,
                                             @NotNull RefSets refs,
                                             @NotNull Set<CommitId> refIds) {

    LogGraph graph = state.graph;

    if (graph == null) {
      return Collections.emptySet();
    }

    Set<GraphNode> nodes = new HashSet<>();
    Set<CommitId> ids = Sorting.concat(refs.getIncluded(), refIds);

    for (GraphNode next : graph.getNodes()) {
      CommitId id = next.getCommitId();
      if (id == null) {
        continue;
      }

      if (ids.contains(id)) {
        nodes.add(next);
      }

      // A matched node is replaced by its non-terminal parents
      if (nodes.contains(next)) {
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
            .map(GraphNode::getNodeId)
            .collect(Collectors.toSet());

    return result;
  }

  @NotNull
  private static GraphState createGraphState(ObjectTree conflicts,
                                             RefSnapshot snapshot,
                                             boolean enabled,
                                             @NotNull Set<CommitId> authorIds,
                                             @Nullable CommitFilter pullRequests,
                                             RefSet2 refSet,
                                             @Nullable RefName headBranch,
                                             @Nullable CommitId headCommitId,
                                             RepoState repoState,
                                             @NotNull RefModel refModel,
                                             @NotNull CommitNetModel net) {

    Set<CommitId> merges = new HashSet<>();
    if (headCommitId != null) {
      merges.add(headCommitId);
    }

    merges.addAll(authorIds);

    CommitRefState commits = CommitRefState.create(net, pullRequests, refSet);
    Check.isTrue(snapshot == commits.getSnapshot());

    Map trees = ObjectTree.build(snapshot.getRefMap(), merges, conflicts);

    Set<RefEntry> entries = new HashSet<>();
    for (CommitId id : refModel.getIds()) {
      entries.add(refModel.getEntry(id));
    }

    return new GraphState(repoState,
                          repoState.isShallow(),
                          headBranch,
                          authorIds,
                          snapshot.getHeadId(),
                          pullRequests,
                          trees,
                          entries,
                          enabled,
                          commits);
  }

  private static void assertLoadable(@NotNull RepoState state) throws GitException {
    RepoStateType type = state.getType();
    if (isRepositoryReady(state)) {
      return;
    }

    String summary = "Can't create Log for repository.";
    String properties = "The repository at '" + state.getPath() + "' is in '" + type + "' state.";
    throw new GitException(summary, properties);
  }

  private static CommitSelector createCommitFilter(@Nullable CommitFilter pullRequests) {
    ChainedCommitSelector result = new FlaggedCommitFilter(CommitSelector.root(), PRESERVE_PARENT_ORDER);

    if (pullRequests != null) {
      result = new GitFlowPriorityCalculator(result, pullRequests);
    }

    return result;
  }

  private static void storeGraph(@NotNull LogState state,
                                 @NotNull LogGraph graph,
                                 @NotNull GraphState graphState,
                                 @Nullable TrackingState tracking) {

    LOG.debug(() -> "Updating graph " + graph.getId() + DebugFlags.describe(graph) + " for " + state.repoState + DebugFlags.describe(state));

    synchronized (state) {
      state.graph = graph;
      state.graphState = graphState;
      state.tracking = tracking;
    }
  }

  private static boolean isBranchIncluded(@NotNull RefSets refs, @NotNull LogState state) {
    RefName head = state.getRefSource().getHeadRef();
    return refs.getHidden().contains(RefName.HEAD) || head != null && refs.getHidden().contains(head);
  }
}

/*
 * Builds the commit log graph and wraps it in a LogResult. The static factory create collects root
 * commit ids and may add more from HEAD, a resolved path or the repository's object list. It then
 * updates the node cache, the commit cache and the commit net, in that order, and records a
 * stopwatch reading after each step. build chooses one of three strategies. It uses path history
 * when the UrlFactory has no paths, a renderer-driven filtered graph when the filter yields a
 * renderer, and otherwise a walk over the cached commit net. Every strategy ends in
 * assembleResult, and build then logs a timing summary and checks that at most one node is the
 * head.
 */
package norterex;

import com.miratra.q.core.prop.IntProperty;
import com.miratra.q.core.prop.QPropDescI;
import com.miratra.q.core.prop.QPropDescS;
import com.miratra.q.core.prop.StringProperty;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogGraphBuilder {

  /**
   * Receives the debug output of root refs and ids, the info-level timing summary, and the
   * warnings and errors from the helper methods.
   */
  private static final Logger graphLog = LoggerFactory.getLogger( "norterex.log.graph.builder" );
  static final Logger modelLog = LoggerFactory.getLogger( "norterex.log.model" );

  /**
   * Read by shouldCacheCommits on every cached-graph build: "always" and "never" force the choice,
   * "auto" applies the commit-count threshold, and any other value logs a warning and then behaves
   * like "auto".
   */
  private static final StringProperty filterCommitCacheProp = new @QPropDescS(
      key = "log.graph.filterCommitCache",
      def = "auto",
      needsRestart = false,
      desc = "When filtering commits in the Log graph, it's usually necessary to read all commits from the repository. " +
      "For most small and medium-sized repositories, it's fine to cache these commits for subsequent filtering to perform much faster. " +
      "For large repositories, filtering these commits might require too much memory. " +
      "By default, NorteRex will decide whether to cache or not based on the repository size (`auto`). " +
      "To force caching commits always, set to `always`, to never cache commits set to `never`." ) FilterCommitCacheProperty();

  /**
   * Read once per buildCachedGraph call and handed to the CachedGraphWalker together with the rest
   * of the walk state.
   */
  private static final IntProperty maxFilteredCommitsProp = new @QPropDescI(
      key = "log.graph.maxFilteredCommits",
      def = 10000,
      needsRestart = false,
      desc = "The maximum number of commits to load when filtering. Too high values risk an out-of-memory-error." ) MaxFilteredCommitsProperty();

  /**
   * Holds the roots as rebuilt by create, so it includes any graph ids added in the autoRefresh
   * branch.
   */
  private final GraphRoots graphRoots;
  private final RefFilter revisionSpec;
  /**
   * Turned into a fresh per-build visibility state through visibleFor on the graph root ids, in
   * both the cached and the path strategy.
   */
  @NotNull
  private final NodeVisibility ancestors;
  private final CommitCache commitCache;
  private final GitRepository2 repository;
  @NotNull
  private final RefModel commitStore;
  private final CommitGraph taskRunner;
  private final CommitId headId;
  /**
   * GraphListeners.NONE unless create's autoRefresh branch chose a HEAD, log-filter or list
   * listener.
   */
  private final GraphListener nodeStore;
  @NotNull
  private final Stopwatch timer;
  /**
   * Stopwatch readings taken in create right after init, node cache, commit cache and commit net;
   * build prints only those above zero.
   */
  private final long initMillis;
  private final long nodeCacheMillis;
  private final long commitCacheMillis;
  private final long commitNetMillis;
  /**
   * Overwritten by every build call, so the getters report the most recent build.
   */
  private long buildMillis;
  private long workingTreeMillis;

  /**
   * Callers must pass non-null arguments; the graphRoots parameter is replaced by a rebuilt
   * instance before it reaches the constructor. With autoRefresh false, no roots are added and
   * nodeStore stays NONE.
   */
  public static LogGraphBuilder create(
      @NotNull GraphRoots graphRoots,
      @NotNull RefFilter revisionSpec,
      @NotNull RefModel commitStore,
      @NotNull CommitCache commitCache,
      @NotNull GitRepository2 repository,
      boolean autoRefresh,
      @NotNull CommitGraph taskRunner,
      @NotNull SubtreeCache subtrees,
      @NotNull CommitNet net,
      @NotNull NodeVisibility ancestors,
      @NotNull ProgressDisplay progress ) {
    // Copied into a new set so that adding extra roots below leaves the given GraphRoots' own set
    // untouched.
    Set<CommitId> graphRootIds = new HashSet<>( graphRoots.graphIds() );
    Set<CommitId> auxRootIds = graphRoots.auxIds();

    if ( graphLog.isDebugEnabled() ) {
      graphLog.debug( "Init" );
      graphLog.debug( "  root refs: " + graphRoots.refs() );
      graphLog.debug( "  root ids graph: " + graphRootIds );
      graphLog.debug( "  root ids aux: " + auxRootIds );
    }

    Stopwatch timer = new Stopwatch();
    CommitId headId = repository.getHead();
    GitRepository repo = repository.getRepository();

    HeadInfo headInfo = HeadInfo.from( repository );
    PathResolution resolution = PathResolution.resolve( repository );
    // Listed on every call, but only the third autoRefresh branch uses the result.
    List<CommitId> repositoryObjects = repository.listObjects( true );
    final List<CommitId> rootIds = new ArrayList<>();
    GraphListener nodeStore = GraphListeners.NONE;
    // Only the first matching case applies. HEAD info together with a head id adds the head plus
    // the HeadInfo id, if that is non-null. A path resolution adds the resolved commit. Otherwise
    // every listed object becomes a root.
    if ( autoRefresh ) {
      if ( headInfo != null && headId != null ) {
        rootIds.add( headId );
        CommitId headGraphId = headInfo.getId();
        if ( headGraphId != null ) {
          rootIds.add( headGraphId );
        }
        nodeStore = new HeadGraphListener( headInfo, headId );
      }
      else if ( resolution != null ) {
        try {
          // One-element array, because the lambda run by taskRunner cannot assign a local variable
          // of this method.
          LogFilterBuilder filter[] = new LogFilterBuilder[1];
          taskRunner.run( ( d ) -> filter[0] = LogFilterBuilder.create( resolution, taskRunner, repository ) );
          // If resolveCommit throws, nothing is added and nodeStore keeps its earlier value,
          // because the listener is assigned only after this line.
          rootIds.add( repository.resolveCommit( resolution.getPath() ) );
          nodeStore = new LogFilterListener( filter[0] );
        }
        catch ( GitException l ) {
          // A GitException in the path case is logged as a warning and the build continues with
          // whatever roots exist.
          graphLog.warn( l.getMessage(), l );
        }
      }
      else if ( repositoryObjects.size() > 0 ) {
        rootIds.addAll( repositoryObjects );
        nodeStore = new ListGraphListener( rootIds );
      }
      // Runs for all three autoRefresh cases, so any extra ids become graph roots rather than aux
      // roots.
      graphRootIds.addAll( rootIds );
    }
    // Aux ids and refs are carried over unchanged; only the graph ids pick up the additions.
    graphRoots = new GraphRoots( graphRootIds, auxRootIds, graphRoots.refs() );

    long initMillis = timer.now();
    // The node cache is refreshed for the commits named by the revision spec plus the graph roots;
    // aux roots are not included here.
    Set<CommitId> ids = new HashSet<>( revisionSpec.commitRefs().commitIds() );
    ids.addAll( graphRootIds );
    // updateNodeCache fills hasChanged, and commitCache.update reads it next, so the node cache
    // must be updated before the commit cache.
    MutableBoolean hasChanged = new MutableBoolean();
    CommitNet.updateNodeCache( taskRunner, ids, () -> repo, hasChanged, new TaskMonitor(), progress );
    long nodeCacheMillis = timer.now();

    commitCache.update( repo, hasChanged.get() );
    long commitCacheMillis = timer.now();

    // The commit net is updated from the graph roots only, after both caches.
    net.update( commitStore, graphRootIds, taskRunner, () -> repo, subtrees, new TaskMonitor(), progress );
    long commitNetMillis = timer.now();

    return new LogGraphBuilder(
      graphRoots,
      revisionSpec,
      ancestors,
      commitCache,
      repository,
      commitStore,
      taskRunner,
      headId,
      nodeStore,
      timer,
      initMillis,
      nodeCacheMillis,
      commitCacheMillis,
      commitNetMillis );
  }

  private LogGraphBuilder(
      @NotNull GraphRoots graphRoots,
      @NotNull RefFilter revisionSpec,
      @NotNull NodeVisibility ancestors,
      @NotNull CommitCache commitCache,
      @NotNull GitRepository2 repository,
      @NotNull RefModel commitStore,
      @NotNull CommitGraph taskRunner,
      @Nullable CommitId headId,
      @NotNull GraphListener nodeStore,
      @NotNull Stopwatch timer,
      long initMillis,
      long nodeCacheMillis,
      long commitCacheMillis,
      long commitNetMillis ) {
    this.graphRoots = graphRoots;
    this.revisionSpec = revisionSpec;
    this.ancestors = ancestors;
    this.commitCache = commitCache;
    this.repository = repository;
    this.commitStore = commitStore;
    this.taskRunner = taskRunner;
    this.headId = headId;
    this.nodeStore = nodeStore;
    this.timer = timer;
    this.initMillis = initMillis;
    this.nodeCacheMillis = nodeCacheMillis;
    this.commitCacheMillis = commitCacheMillis;
    this.commitNetMillis = commitNetMillis;
  }

  /**
   * Chooses the strategy, then throws AuthException if flags report cancellation once the strategy
   * has returned. On success it stores buildMillis and workingTreeMillis and logs one summary
   * line.
   */
  public LogResult build(
      @NotNull Repository3 repo,
      @NotNull UrlFactory path,
      @Nullable RevisionFilterSource filter,
      @Nullable LogLimit limit,
      @Nullable FollowOptions subtree,
      @NotNull CommitNetModel net,
      @Nullable GitFlowConfig remap,
      @NotNull LogSource updater,
      @NotNull NetSnapshot networkSnapshot,
      @NotNull UpdateContext context,
      @NotNull LogOptions options,
      @NotNull TaskExecutor executor,
      @NotNull ProgressDisplay progress,
      @NotNull ProtocolFlags flags ) throws GitException {

    if ( graphLog.isDebugEnabled() ) {
      graphLog.debug( "Build" );
      graphLog.debug( "  path=" + path );
      graphLog.debug( "  ancestors=" + ancestors );
      graphLog.debug( "  filter=" + filter );
      graphLog.debug( "  limit=" + limit );
      graphLog.debug( "  subtree=" + subtree );
    }

    // Precondition: without paths a FollowOptions is required, because the path strategy unwraps
    // subtree with Check.notNull.
    Check.that( path.hasPaths() || subtree != null );

    long buildStartMillis = timer.now();
    progress.setText( Messages.get( "Running log" ) );
    GitRepository gitRepository = repository.getRepository();
    // Filled only in the cached strategy: numSteps by a step-counting stream, and loadStartMillis
    // by the LazyLogLoader it receives. The other two strategies use their own arrays, so both
    // stay zero here.
    int[] numSteps = new int[1];
    long[] loadStartMillis = new long[1];

    final LogResult result;
    // The renderer is created whenever a filter exists, even if the path strategy is chosen next;
    // a non-null renderer selects the filtered strategy.
    NodeFactory renderer = filter != null ? filter.createRenderer( repository ) : null;
    if ( !path.hasPaths() ) {
      result = buildFromPath( repo, path, graphRoots, headId, ancestors, (FollowOptions) Check.notNull( subtree ), taskRunner,
          revisionSpec, gitRepository, networkSnapshot, nodeStore, filter, context, options, updater,
          executor, flags );
    }
    else if ( renderer != null ) {
      result = buildFiltered( repo, graphRoots, headId, net, repository, remap, revisionSpec, networkSnapshot,
          renderer, context, options, updater, flags, filter.getRevisionSource() );
    }
    else {
      // The limit applies only without a filter; with a filter, LogLimit.NONE is passed instead.
      result = buildCachedGraph( repo, graphRoots, headId, ancestors, net, repository, remap, nodeStore, commitCache,
          revisionSpec, networkSnapshot, filter,
          filter == null ? limit : LogLimit.NONE, executor, context, options, updater, flags, numSteps, loadStartMillis,
          commitStore.getRefs() );
    }
    if ( flags.isCancelled() ) {
      throw new AuthException();
    }
    long buildEndMillis = timer.now();

    buildMillis = buildEndMillis - loadStartMillis[0];
    workingTreeMillis = loadStartMillis[0];

    // Parts equal to zero are left out. For example, initMillis 12 with every other reading at 0
    // and 300 nodes gives "(12ms init, 300 nodes)" after the total.
    StringBuilder buf = new StringBuilder();
    buf.append( "Log graph built in " ).append( timer.elapsed() ).append( "ms (" );
    if ( initMillis > 0 ) {
      buf.append( initMillis ).append( "ms init, " );
    }
    if ( nodeCacheMillis > 0 ) {
      buf.append( nodeCacheMillis ).append( "ms nodecache update, " );
    }
    if ( commitCacheMillis > 0 ) {
      buf.append( commitCacheMillis ).append( "ms commitcache update, " );
    }
    if ( commitNetMillis > 0 ) {
      buf.append( commitNetMillis ).append( "ms commitnet update, " );
    }
    if ( buildStartMillis > 0 ) {
      buf.append( buildStartMillis ).append( "ms waiting for commitnet lock, " );
    }
    if ( buildMillis > 0 ) {
      buf.append( buildMillis ).append( "ms building graph, " );
    }
    if ( workingTreeMillis > 0 ) {
      buf.append( workingTreeMillis ).append( "ms updating WT state, " );
    }
    buf.append( result.getNodes().size() ).append( " nodes" );
    // Non-zero only when the cached strategy ran with a StepCountingStream, which reports load
    // steps plus filter steps.
    if ( numSteps[0] > 0 ) {
      buf.append( ", " ).append( numSteps[0] ).append( " computation steps" );
    }
    buf.append( ")" );
    // Fails before the summary is logged if more than one result node reports isHead.
    checkSingleHead( result );
    graphLog.info( buf.toString() );

    if ( graphLog.isDebugEnabled() ) {
      Set<?> refs = graphRoots.refs();
      Set<CommitId> rootIds = graphRoots.graphIds();
      Set<CommitId> auxIds = graphRoots.auxIds();

      // Each collection is printed in full up to 10 entries; beyond that only the count is
      // printed, e.g. 25 refs gives "25 refs".
      graphLog.info( "  root refs: " +
          (refs.size() <= 10 ? refs : ( refs.size() + " refs" )) );
      graphLog.info( "  root ids graph: " +
          (rootIds.size() <= 10 ? rootIds : ( rootIds.size() + " commits" )) );
      graphLog.info( "  root ids aux: " +
          (auxIds.size() <= 10 ? auxIds : ( auxIds.size() + " commits" )) );
    }

    return result;
  }

  public long getNodeCacheMillis() {
    return nodeCacheMillis;
  }

  public long getCommitNetMillis() {
    return commitNetMillis;
  }

  public long getBuildMillis() {
    return buildMillis;
  }

  public long getWorkingTreeMillis() {
    return workingTreeMillis;
  }

  /**
   * Walks the cached commit net from all roots. Every node the stream finishes is marked visible
   * and then collected. A partial result is submitted to the executor before the walk, and the
   * final result is assembled after the stream resolves matches. Whatever index is current at the
   * end is always released, even if the walk throws.
   */
  private static LogResult buildCachedGraph(
      @NotNull Repository3 repo,
      @NotNull GraphRoots graphRoots,
      @Nullable CommitId headId,
      @NotNull NodeVisibility ancestors,
      @NotNull CommitNetModel net,
      @NotNull GitRepository2 repository,
      @Nullable GitFlowConfig remap,
      @NotNull GraphListener nodeStore,
      @NotNull CommitCache commitCache,
      @NotNull RefFilter refs,
      @NotNull NetSnapshot networkSnapshot,
      @Nullable RevisionFilterSource filter,
      @Nullable LogLimit limit,
      @NotNull TaskExecutor executor,
      @NotNull UpdateContext context,
      @NotNull LogOptions options,
      @NotNull LogSource updater,
      @NotNull ProtocolFlags flags,
      int[] numSteps,
      long[] loadStartMillis,
      @NotNull RefFilter storeRefs ) throws AuthException {
    ListNodeFactory listRenderer = new ListNodeFactory();
    CommitRefs startRefs = refs.commitRefs();
    Map<RefName, CommitId> reachableRefs = refs.refCommits();
    Map<RefName, TagInfo> refMarkers = refs.commitToRefs();
    RefName selectedRef = refs.selectedRef();
    RefStatus netState = networkSnapshot.getState();
    Set<CommitId> reachableIds = networkSnapshot.ids();
    ItemInfo headInfo = resolveHead( repository.getRepository() );
    RefSet2 tagInfo = RefSet2.of( repository.getRepository() );
    // Ref limits come from the net for the head commit, or are RefLimits.NONE when there is no
    // head.
    RefLimits renderOptions = headId != null ? net.getRefLimits( headId ) : RefLimits.NONE;
    RevisionSource source = filter != null ? filter.getRevisionSource() : null;
    boolean filtered = source != null;
    CollectorHelper nodeCollector = new CollectorHelper();
    Set<CommitId> graphRootIds = graphRoots.graphIds();
    Set<CommitId> auxRootIds = graphRoots.auxIds();
    NodeVisibilityState visibility = ancestors.visibleFor( graphRootIds );

    // Shared by the stream, the walker and the queued partial-result task, so visibility marks and
    // collected nodes accumulate in one place.
    CommitConsumer finisher = ( node ) -> {
      visibility.mark( node );
      nodeCollector.consume( node );
    };

    CountingStream stream;
    // With a filter, the stream wraps each node with ListNode.forFilter using its meaningful flag,
    // reattaches its parents, and tests matches against the git repository under a cancel
    // callback.
    if ( filtered ) {
      GitRepository gitRepository = repository.getRepository();
      stream = filter.createStream(
          ( node, parents, meaningful ) -> attachParents( ListNode.forFilter( (ListNode) node, meaningful ), parents ),
          ( node, cancel ) -> filter.matches( node, gitRepository, cancel ), finisher );
    }
    else {
      stream = new UnfilteredStream( finisher );
    }
    // One-element flag the walker can clear; it is read after the walk as isComplete.
    boolean[] complete = { true };
    int maxFilteredCommits = maxFilteredCommitsProp.getValue();
    // Unfiltered walks always use the cached index. Filtered walks use it only if
    // shouldCacheCommits agrees; e.g. 250000 commits in auto mode fails 250000 < 100000, so the
    // plain index is used.
    boolean cacheFilteredCommits = shouldCacheCommits( net.getCommitCount() );
    graphLog.debug( "cacheFilteredCommits=" + cacheFilteredCommits );
    boolean useCache = !filtered || cacheFilteredCommits;
    CommitTree initialIndex;
    if ( useCache ) {
      initialIndex = repository.openCachedIndex( commitCache );
    }
    else {
      initialIndex = repository.getIndex();
    }
    // the walker may replace the index while walking, hence released via the reference
    AtomicReference<CommitTree> indexRef = new AtomicReference<>( initialIndex );
    try {
      // The walker receives both this starting index and indexRef, through which it may swap the
      // index.
      CommitTree index = indexRef.get();
      WorkingTreeNodeInserter workingTreeInserter = new WorkingTreeNodeInserter( headId, nodeStore, listRenderer );
      Counter submitted = new Counter( 0 );
      LazyLogLoader logLoader = new LazyLogLoader( workingTreeInserter, updater, context, filtered, loadStartMillis );
      // Tracks rows for the graph and aux root sets, bounded by the net's current row range.
      RangeTracker empties = new RangeTracker( graphRootIds, auxRootIds );
      RowRange rows = net.getRowRange();
      empties.setBounds( rows.getMin(), rows.getMax() );
      // This task evaluates nodeCollector and stream only when the executor runs it, so it reports
      // whatever has been collected by then. It is flagged incomplete and with
      // filterAfterRendering true, so its nodes are copies.
      executor.submit( submitted.get(),
          () -> assembleResult( repo, nodeCollector.get(), graphRoots, false, source, null, stream.isComplete(),
              Collections.emptySet(), refs, reachableIds, true, logLoader, options, headInfo, tagInfo, renderOptions,
              null, empties.toState(), listRenderer, flags ) );
      RewriteContext rewriteContext = RewriteContext.of( net );
      // Shared between the walker and the resolve callback below, so each commit id maps to a
      // single ListNode.
      HashMap<CommitId, ListNode> createdNodes = new HashMap<>();
      CachedGraphWalker walker = new CachedGraphWalker( empties, visibility, limit, netState, rewriteContext, listRenderer,
          reachableIds, headId, createdNodes, useCache, indexRef, repository, index, flags, startRefs, reachableRefs,
          refMarkers, selectedRef, stream, submitted, executor, repo, nodeCollector, graphRoots, source, refs, logLoader,
          options, headInfo, tagInfo, renderOptions, filtered, maxFilteredCommits, complete );
      // Walks from the union of graph and aux root ids.
      net.walk( Sorting.union( new Collection[] { graphRootIds, auxRootIds } ), walker );
      boolean isComplete = complete[0];
      // Matches for ids with no node yet get a new ListNode at the commit's net row, flagged
      // neither reachable nor head, and cached in createdNodes.
      Set matchingIds = stream.resolve( isComplete, id -> {
        ListNode node = createdNodes.get( id );
        if ( node == null ) {
          node = (ListNode) listRenderer.create( id, net.getRow( (CommitNode) Check.notNull( net.findCommit( id ) ) ), true,
              NodeKind.unknown, null, false, false );
          createdNodes.put( id, node );
        }
        return node;
      } );
      if ( stream instanceof StepCountingStream ) {
        StepCountingStream countingStream = (StepCountingStream) stream;
        numSteps[0] = countingStream.getLoadSteps() + countingStream.getFilterSteps();
      }
      List<GraphNode> nodes = nodeCollector.get();
      // In the filtered case addLabels returns at once, so rewrite statuses are set only for
      // unfiltered walks.
      addLabels( nodes, headId, selectedRef, remap, filtered, net );
      return assembleResult( repo, nodes, graphRoots, isComplete, source, null, stream.isComplete(), matchingIds, refs,
          reachableIds, false, logLoader, options, headInfo, tagInfo, renderOptions, null, empties.toState(),
          listRenderer, flags );
    }
    finally {
      // Released through the reference, so that an index swapped in by the walker is the one
      // freed.
      indexRef.get().release();
    }
  }

  /**
   * Null previous differs unless path equals UrlFactory.DEFAULT. A UrlFactory differs when it is
   * not equal to path. A Set differs unless it equals the one-element set of path. Any other type
   * throws IllegalStateException.
   */
  private static boolean differsFrom( @Nullable Object previous, @Nullable UrlFactory path ) {
    if ( previous == null ) {
      return !UrlFactory.DEFAULT.equals( path );
    }
    if ( previous instanceof UrlFactory ) {
      return !Objects.equals( path, (UrlFactory) previous );
    }
    if ( previous instanceof Set ) {
      return !Objects.equals( previous, Collections.singleton( path ) );
    }
    throw new IllegalStateException();
  }

  /**
   * A GitException is logged at error level and turns into null, which callers pass on as the
   * nullable head info.
   */
  @Nullable
  private static ItemInfo resolveHead( GitRepository repository ) {
    try {
      return GitRepository.readHead( repository );
    }
    catch ( GitException ex ) {
      graphLog.error( ex.getMessage() );
      return null;
    }
  }

  /**
   * Builds the graph from path history. Entries are loaded from all roots, row bounds are
   * computed, and a LogNodeCache is created for every meaningful, visible entry. Ref entries and
   * tags are then attached. The nodes either pass through the filter stream with a partial result
   * per node, or go straight to the collector.
   */
  private static LogResult buildFromPath(
      @NotNull Repository3 repo,
      @NotNull UrlFactory path,
      @NotNull GraphRoots graphRoots,
      @Nullable CommitId headId,
      @NotNull NodeVisibility ancestors,
      @NotNull FollowOptions subtree,
      @NotNull CommitGraph taskRunner,
      @NotNull RefFilter refs,
      @NotNull GitRepository repository,
      @NotNull NetSnapshot networkSnapshot,
      @NotNull GraphListener nodeStore,
      @Nullable RevisionFilterSource filter,
      @NotNull UpdateContext context,
      @NotNull LogOptions options,
      @NotNull LogSource updater,
      @NotNull TaskExecutor executor,
      @NotNull ProtocolFlags flags ) throws GitException {

    SubtreeNodeFactory nodeFactory = new SubtreeNodeFactory();
    long[] loadStartMillis = new long[1];
    Map<RefName, CommitId> reachableRefs = refs.refCommits();
    Map<RefName, TagInfo> refMarkers = refs.commitToRefs();
    Set<CommitId> reachableIds = networkSnapshot.ids();

    ItemInfo headCommitId = resolveHead( repository );
    RefSet2 tagInfo = RefSet2.of( repository );
    RefLimits renderOptions = RefLimits.NONE;
    PathHistoryLoader historyLoader = new PathHistoryLoader( task -> taskRunner.run( task ), HistoryMode.DEFAULT );

    Map<CommitId, LogNodeCache> indexedNodes = new HashMap<>();
    Map<CommitId, LogNodeCache> loadedParents = new HashMap<>();
    List<LogNodeCache> loadedNodes = new ArrayList<>();

    Set<CommitId> graphRootIds = graphRoots.graphIds();
    Set<CommitId> auxRootIds = graphRoots.auxIds();

    NodeVisibilityState visibility = ancestors.visibleFor( graphRootIds );

    List<PathEntry> loaded = new ArrayList<>();
    HashSet<CommitId> graphStartIds = new HashSet<>();
    HashSet<CommitId> auxStartIds = new HashSet<>();

    PathHistory pathHistory = historyLoader.load( Sorting.union( new Collection[] { graphRootIds, auxRootIds } ), path,
        subtree.followRenames, subtree.stopAtAdditions, 0, subtree.mergeFollowMode, subtree.iterateRenamesUpwards, null, repository, ( entry ) -> {
          loaded.add( entry );
          for ( CommitId rootId : (Set<CommitId>) entry.getRootIds() ) {
            if ( graphRootIds.contains( rootId ) ) {
              graphStartIds.add( entry.getId() );
            }
            if ( auxRootIds.contains( rootId ) ) {
              auxStartIds.add( entry.getId() );
            }
          }
        }, flags::isCancelled );

    Map<CommitId, PathEntry> loadedMapped = new HashMap<>();
    // The counters start at the opposite extremes, so the first entry sets both the minimum and
    // the maximum row.
    Counter maxHeight = new Counter( Integer.MIN_VALUE );
    Counter minHeight = new Counter( Integer.MAX_VALUE );
    loaded.forEach( ( e ) -> {
      loadedMapped.put( e.getId(), e );
      maxHeight.set( Math.max( e.getRow(), maxHeight.get() ) );
      minHeight.set( Math.min( e.getRow(), minHeight.get() ) );
    } );
    // Still at the extremes only when nothing loaded; the bounds then become 0..0.
    if ( minHeight.get() == Integer.MAX_VALUE ) {
      Check.that( maxHeight.get() == Integer.MIN_VALUE );
      minHeight.set( 0 );
      maxHeight.set( 0 );
    }

    RangeTracker empties = new RangeTracker( graphStartIds, auxStartIds );
    empties.setBounds( minHeight.get(), maxHeight.get() );
    loaded.forEach( ( e ) -> {
      int row = e.getRow();
      // Nodes and edges are recorded for every entry before the visibility checks, so the tracker
      // sees the full structure even for entries skipped below.
      boolean meaningful = empties.addNode( row, e.getId() );
      CommitId[] parents = e.getParentIds();
      for ( CommitId parent : parents ) {
        empties.addEdge( row, loadedMapped.get( parent ).getRow() );
      }
      if ( !meaningful ) {
        return;
      }

      Set<CommitId> refs2 = e.getRootIds();
      CommitId id = e.getId();
      // An entry without root ids is kept if it is visible itself; otherwise it is kept if any
      // root is visible, e.g. roots {A, B} with only B visible keeps the entry.
      if ( refs2.isEmpty() ) {
        if ( !visibility.isVisible( id ) ) {
          return;
        }
      }
      else {
        boolean ok = false;
        for ( CommitId ref : refs2 ) {
          ok |= visibility.isVisible( ref );
        }
        if ( !ok ) {
          return;
        }
      }

      CommitId[] loadedParentIds = e.getParentIds();

      CommitInfo c = e.getCommitInfo();

      // Looked up first, so a node already created as some earlier entry's parent is reused and
      // filled in here.
      LogNodeCache node = getOrCreateNode( id, row, headId, reachableIds, indexedNodes, nodeFactory );
      List<EdgeInfo> childEdges = new ArrayList<>();
      for ( ChildEntry e2 : e.getChildEntries() ) {
        childEdges.add( new EdgeInfo( e2.id(), e2.extra() != null, e2.flag() ) );
      }
      node.setCommitInfo( new CommitInfoView( c ), childEdges.toArray( new EdgeInfo[0] ), null, null,
          RefLimits.NONE, false );
      node.markLoaded();
      loadedNodes.add( node );

      // Only the parents that visibility.visit returns are linked; each goes through
      // getOrCreateNode, so a shared parent is one object.
      for ( CommitId loadedParentId : visibility.visit( node, loadedParentIds ) ) {
        node.addParent( getOrCreateNode( loadedParentId, loadedMapped.get( loadedParentId ).getRow(), headId, reachableIds, indexedNodes, nodeFactory ) );
      }

      // Maps each root id to the node of this entry; a later entry with the same root overwrites
      // the earlier mapping.
      if ( refs2.size() > 0 ) {
        for ( CommitId r : refs2 ) {
          loadedParents.put( r, node );
        }
      }
    } );

    CommitRefs startRefs = refs.commitRefs();
    // Merges ref data for every indexed node, including parent-only nodes, with the start refs.
    CommitRefs refInfo = RefMerger.merge( indexedNodes.keySet(), startRefs, taskRunner );
    RefName selectedRef = refs.selectedRef();
    // Sets ref entries only on loaded nodes; parent-only nodes are left alone.
    for ( GraphNode node : loadedNodes ) {
      assignParents( node, refInfo, startRefs, reachableRefs, refMarkers, selectedRef, null );
    }

    RefCollector refCollector = new RefCollector();
    // Tags are computed only when the repository has refs; a ReachabilityVisitor on taskRunner
    // fills the collector, which is then looked up by each node's tag key.
    if ( tagInfo.hasRefs() ) {
      Set<CommitId> commitIds = indexedNodes.keySet();
      Set<CommitId> reachableEndNodeIds = startRefs.commitIds();
      taskRunner.run( new ReachabilityVisitor( commitIds, startRefs, tagInfo, reachableEndNodeIds, refCollector ) );

      ListMaybe refLists = (ListMaybe) refCollector.get();
      for ( LogNodeCache node : loadedNodes ) {
        node.setTags( refLists.lookup( node.getTagKey() ) );
      }
    }

    Set<CommitId> rootIds = new HashSet<>();
    for ( CommitId refId : loadedParents.keySet() ) {
      rootIds.add( loadedParents.get( refId ).getCommitId() );
    }

    CollectorHelper nodeCollector = new CollectorHelper();

    CommitConsumer finisher = ( node ) -> {
      visibility.mark( node );
      nodeCollector.consume( node );
    };

    // The working-tree inserter exists only if some entry reached the head id as a root; otherwise
    // null goes to the loader.
    GraphNode nRoot = headId != null ? loadedParents.get( headId ) : null;
    WorkingTreeNodeInserter workingTreeInserter = nRoot != null ? new WorkingTreeNodeInserter(
        (CommitId) Check.notNull( nRoot.getCommitId() ), nodeStore, nodeFactory ) : null;

    LazyLogLoader logLoader = new LazyLogLoader( workingTreeInserter, updater, context, filter != null, loadStartMillis );

    if ( filter != null ) {
      RevisionSource source = filter.getRevisionSource();

      final CountingStream filterCoordinator = filter.createStream(
          ( node, parents, meaningful ) -> attachParents( LogNodeCache.forFilter( (LogNodeCache) node, meaningful ), parents ),
          ( node, cancel ) -> filter.matches( node, repository, cancel ), finisher );

      // Each loaded node is added with the ids of its linked parents, and a partial result is
      // queued after each addition, so n nodes queue n tasks.
      for ( LogNodeCache loadedNode : loadedNodes ) {
        List<GraphNode> parents = loadedNode.getParentNodes();
        CommitId[] commitIds = new CommitId[parents.size()];
        for ( int i = 0; i < parents.size(); i++ ) {
          commitIds[i] = parents.get( i ).getCommitId();
        }

        filterCoordinator.add( loadedNode, commitIds, flags );
        executor.submit( 0, () -> {
          return assembleResult( repo, nodeCollector.get(), graphRoots, false, source, null,
              filterCoordinator.isComplete(), Collections.emptySet(), refs,
              reachableIds, true, logLoader, options, headCommitId, tagInfo, renderOptions,
              pathHistory, empties.toState(), nodeFactory, flags );
        } );
      }
      // Resolution uses the row from loadedMapped, so every matched id must be among the loaded
      // entries.
      Set matchingCommits = filterCoordinator.resolve( true, ( g ) ->
          getOrCreateNode( g, loadedMapped.get( g ).getRow(), headId, reachableIds, indexedNodes, nodeFactory ) );

      return assembleResult( repo, nodeCollector.get(), graphRoots, true, source, null,
          filterCoordinator.isComplete(), matchingCommits, refs,
          reachableIds, false, logLoader, options, headCommitId, tagInfo, renderOptions,
          pathHistory, empties.toState(), nodeFactory, flags );
    }
    else {
      // Without a filter, every loaded node is marked and collected directly, and the listener
      // receives the whole index map, parent-only nodes included.
      for ( LogNodeCache loadedNode : loadedNodes ) {
        finisher.consume( loadedNode );
      }
      nodeStore.onNodesUpdated( indexedNodes );
      return assembleResult( repo, nodeCollector.get(), graphRoots, true, null, null, true,
          Collections.emptySet(), refs,
          reachableIds, false, logLoader, options, headCommitId, tagInfo, renderOptions,
          pathHistory, empties.toState(), nodeFactory, flags );
    }
  }

  @NotNull
  private static GraphNode attachParents( GraphNode node, List parents ) {
    GraphNode.attachParents( node, parents );
    return node;
  }

  /**
   * Builds ref entries for every commit in the revision spec's refs, then lets the renderer
   * produce nodes, graph state, info text and matching ids from the plain index. The four
   * BuildResult fields are cast in that order. The index is released even if rendering throws.
   */
  private static LogResult buildFiltered(
      @NotNull Repository3 repo,
      @NotNull GraphRoots graphRoots,
      @Nullable CommitId headId,
      @NotNull CommitNetModel net,
      @NotNull GitRepository2 repository,
      @Nullable GitFlowConfig remap,
      @NotNull RefFilter refs,
      @NotNull NetSnapshot networkSnapshot,
      @NotNull NodeFactory renderer,
      @NotNull UpdateContext context,
      @NotNull LogOptions options,
      @NotNull LogSource updater,
      @NotNull ProtocolFlags flags,
      @NotNull RevisionSource source ) throws AuthException {
    ListNodeFactory listRenderer = new ListNodeFactory();

    RefName selectedRef = refs.selectedRef();
    RefLimits renderOptions = headId != null ? net.getRefLimits( headId ) : RefLimits.NONE;
    Set<CommitId> reachableIds = networkSnapshot.ids();
    ItemInfo headInfo = resolveHead( repository.getRepository() );
    RefSet2 tagInfo = RefSet2.of( repository.getRepository() );
    CommitRefs refInfo = CommitRefs.create();
    for ( CommitId id : refs.commitRefs().commitIds() ) {
      // The same CommitRefs serves as both the reachable and the start tags.
      refInfo.add( id, collectParents( id, refs.commitRefs(), refs.commitRefs(),
          refs.refCommits(), refs.commitToRefs(), selectedRef, net ) );
    }

    CommitTree index = repository.getIndex();
    try {
      // Gets its own array, so build's loadStartMillis stays untouched in this strategy.
      LazyLogLoader logLoader = new LazyLogLoader( null, updater, context, true, new long[0] );
      BuildResult dw = renderer.render(
          graphRoots,
          headId,
          refInfo,
          net,
          index,
          networkSnapshot,
          RewriteContext.of( net ),
          listRenderer );

      List<GraphNode> lastRoots = (List<GraphNode>) dw.a;
      GraphState state = (GraphState) dw.b;
      String info = (String) dw.c;
      Set matchingIds = new HashSet<>( (Collection) dw.d );

      // Passing true makes addLabels return at once, so no rewrite statuses are set here.
      addLabels( lastRoots, headId, selectedRef, remap, true, net );

      return assembleResult( repo, lastRoots, graphRoots, true, source, info, renderer.isEnabled(),
          matchingIds, refs, reachableIds, false, logLoader, options, headInfo, tagInfo,
          renderOptions, null, state, listRenderer, flags );
    }
    finally {
      index.release();
    }
  }

  /**
   * Memoizes by id. Reachability and head status are computed only when a node is created, so a
   * second call with a different row returns the first node with its original row.
   */
  @NotNull
  private static LogNodeCache getOrCreateNode(
      @NotNull CommitId id,
      int index,
      @Nullable CommitId headId,
      @NotNull Set<CommitId> reachableIds,
      @NotNull Map<CommitId, LogNodeCache> indexedNodes,
      @NotNull GraphNodeFactory renderer ) {
    LogNodeCache node = indexedNodes.get( id );
    if ( node == null ) {
      boolean isReachable = reachableIds.contains( id );
      boolean isHead = Objects.equals( headId, id );
      node = (LogNodeCache) renderer.create( id, index, true, NodeKind.unknown, null, isReachable, isHead );
      indexedNodes.put( id, node );
    }
    return node;
  }

  static LogResult assembleResult(
      @NotNull Repository3 repo,
      @NotNull List<GraphNode> loadedNodes,
      @NotNull GraphRoots graphRoots,
      boolean includeParents,
      @Nullable RevisionSource sourcePhase,
      @Nullable String info,
      boolean renderingComplete,
      Set matchingIds,
      @NotNull RefFilter refs,
      @NotNull Set<CommitId> visibleIds,
      boolean filterAfterRendering,
      @NotNull LazyLogLoader logLoader,
      @NotNull LogOptions fileLogOnly,
      @Nullable ItemInfo headInfo,
      @NotNull RefSet2 tagInfo,
      @NotNull RefLimits renderOptions,
      @Nullable PathHistory pathHistory,
      @NotNull GraphState state,
      @NotNull GraphNodeFactory renderer,
      @NotNull ProtocolFlags flags ) throws AuthException {
    // Used unchanged unless copies are requested.
    List<GraphNode> nodes = loadedNodes;

    // replace the nodes and their parents by copies and connect the copies like the originals
    if ( filterAfterRendering ) {
      // Every listed node and every parent of a listed node gets one copy. Only after all copies
      // exist is each original asked to attach its copy, using the map, so parents always resolve
      // to copies. A node listed twice appears twice as the same copy.
      Map<GraphNode, GraphNode> copies = new HashMap<>();
      List<GraphNode> filtered = new ArrayList<>( loadedNodes );
      nodes = new ArrayList<>();
      List<GraphNode> remainingOldNodes = new ArrayList<>();
      for ( GraphNode node : filtered ) {
        GraphNode copy = copies.get( node );
        if ( copy == null ) {
          copy = renderer.copy( node );
          copies.put( node, copy );
          remainingOldNodes.add( node );
        }
        nodes.add( copy );
        List<GraphNode> parents = node.getParentNodes();
        for ( GraphNode parent : parents ) {
          if ( copies.get( parent ) == null ) {
            copies.put( parent, renderer.copy( parent ) );
            remainingOldNodes.add( parent );
          }
        }
      }
      for ( GraphNode parent : remainingOldNodes ) {
        renderer.attach( parent, (GraphNode) Check.notNull( copies.get( parent ) ), copies );
      }
    }

    // Indexes are assigned after copying, so they land on the nodes actually returned.
    LogResult.assignIndexes( nodes );

    Set visibleRefs = new HashSet<>();
    // Each matching entry contributes its ref; an empty set leaves no visible refs.
    for ( RefEntry entry : (Set<RefEntry>) matchingIds ) {
      visibleRefs.add( entry.ref() );
    }

    // Runs for every result, including each queued partial one.
    DiffResultPair loadedTail = logLoader.loadGraph( flags );
    // Filter info exists only when a revision source was given.
    FilterInfo revisionInfo = sourcePhase != null ? new FilterInfo( sourcePhase,
        info ) : null;
    RefContext refContext = RefContext.of( refs.commitRefs(), tagInfo,
        RefPolicy.ALL );
    GraphLoader commitNodeCache = (GraphLoader) loadedTail.a;
    LogSource updateNodes = (LogSource) loadedTail.b;
    LogResult result = new LogResult( repo, nodes, graphRoots, includeParents,
        revisionInfo, renderingComplete, visibleRefs, refs, commitNodeCache,
        updateNodes, fileLogOnly, visibleIds, headInfo, refContext, renderOptions, pathHistory, state );
    return result;
  }

  /**
   * Clears the ref entries for a node without a commit id or without refs in reachableTags;
   * otherwise it sets the list from collectParents.
   */
  private static void assignParents(
      GraphNode node,
      @NotNull CommitRefs reachableTags,
      @NotNull CommitRefs startTags,
      @NotNull Map<RefName, CommitId> reachableRefs,
      @NotNull Map<RefName, TagInfo> commitRefs,
      @Nullable RefName r,
      @Nullable CommitNetModel c ) {
    CommitId id = node.getCommitId();
    if ( id == null ) {
      node.setParents( Collections.emptyList() );
      return;
    }
    Set<RefName> refs = reachableTags.refsOf( id );
    if ( refs.size() > 0 ) {
      List<RefEntry> parents = collectParents( id, reachableTags, startTags, reachableRefs, commitRefs, r, c );
      node.setParents( parents );
    }
    else {
      node.setParents( Collections.emptyList() );
    }
  }

  @NotNull
  private static List<RefEntry> collectParents(
      @NotNull CommitId id,
      @NotNull CommitRefs reachableTags,
      @NotNull CommitRefs startTags,
      @NotNull Map<RefName, CommitId> reachableRefs,
      @NotNull Map<RefName, TagInfo> commitRefs,
      @Nullable RefName r,
      @Nullable CommitNetModel c ) {
    // Refs are visited sorted by name. A head ref is held back, and every other ref becomes an
    // entry with its tip from reachableRefs, which must have one. The held-back head ref is
    // appended only if no other ref equals r. For example, refs {main, HEAD} with r = main yield
    // one entry, while r = null yields two.
    Set<RefName> refI = reachableTags.refsOf( id );
    Set<RefName> refT = startTags.refsOf( id );
    List<RefEntry> parents = new ArrayList<>();
    RefName tipRef = null;
    boolean isCheckedOut = false;
    for ( RefName ref : (List<RefName>) Sorting.sort( refI, RefOrder.BY_NAME ) ) {
      if ( ref.isHead() ) {
        tipRef = ref;
      }
      else {
        CommitId tip = (CommitId) Check.notNull( reachableRefs.get( ref ) );
        boolean isTip = Objects.equals( tip, id );
        boolean isCheckedOutBranch = Objects.equals( r, ref );
        isCheckedOut |= isCheckedOutBranch;
        parents.add(
            createRefEntry( ref, tip,
                isCheckedOutBranch,
                ref.isLocalBranch(),
                isTip,
                TagInfo.isMarked( commitRefs.get( ref ) ), c ) );
      }
    }
    if ( tipRef != null && !isCheckedOut ) {
      CommitId head = (CommitId) Check.notNull( reachableRefs.get( tipRef ) );
      // Appended with the third flag set, the branch flag clear, the fifth flag set when the start
      // tags hold the ref, and no marker.
      parents.add( createRefEntry( tipRef, head,
          true, false, refT.contains( tipRef ), false, c ) );
    }
    return parents;
  }

  private static void addLabels(
      @NotNull List<GraphNode> nodes,
      @Nullable CommitId headId,
      @Nullable RefName r,
      @Nullable GitFlowConfig remap,
      boolean fixedAncestry,
      @NotNull CommitNetModel c ) {
    // Nothing is marked without a head or when ancestry is fixed; both filtered callers pass true.
    if ( headId == null || fixedAncestry ) {
      return;
    }

    GraphNode nTip = null;
    // The loop does not stop early, so the last node with the head id wins.
    for ( GraphNode node : nodes ) {
      if ( Objects.equals( headId, node.getCommitId() ) ) {
        nTip = node;
      }
    }

    RefName detectedMaster = RefFinder.resolve( r, c, remap );
    CommitId masterCommitId = detectedMaster != null ? c.indexOf( detectedMaster ) : null;
    Set<CommitId> masterAncestors;
    // Collects commits reachable from the head but not from the detected main ref's commit;
    // without that commit, the not-git-flow status can never be set.
    if ( masterCommitId != null ) {
      AncestorWalker t = new AncestorWalker( c.getCommitStore() );
      t.include( headId );
      t.exclude( masterCommitId );
      List<CommitId> upTo = new ArrayList<>();
      t.collect( upTo, null, null, false );
      masterAncestors = new HashSet<>( upTo );
    }
    else {
      masterAncestors = null;
    }

    RewriteStatus status = RewriteStatus.OK;

    // walk down the first-parent line starting at the HEAD node
    GraphNode tip = nTip;
    while ( tip != null ) {
      // A detached node counts as depth 0, which ends the walk after it. A status that has left OK
      // is never reset to OK. For example, depth 1 in the set gives OK, and depth 2 next gives
      // MERGE_COMMIT_OR_BELOW for it and for the rest of the line.
      int depth = tip.isDetached() ? 0 : tip.getDepth();
      CommitId id = tip.getCommitId();
      if ( masterAncestors != null && id != null &&
          !masterAncestors.contains( id ) ) {
        status = RewriteStatus.NOT_GIT_FLOW_BRANCH;
      }
      else if ( depth >= 2 && status == RewriteStatus.OK ) {
        status = RewriteStatus.MERGE_COMMIT_OR_BELOW;
      }
      tip.setStatus( status );
      List<GraphNode> children = tip.getParentNodes();
      tip = depth >= 1 && children.size() >= 1 ?
          children.get( 0 ) : null;
    }

    // Nodes with a commit id that the walk left unmarked get NOT_MAIN_LINE; nodes without a commit
    // id keep no status.
    for ( GraphNode node : nodes ) {
      if ( node.getCommitId() != null && node.getRewriteStatus() == null ) {
        node.setStatus( RewriteStatus.NOT_MAIN_LINE );
      }
    }
  }

  @NotNull
  private static RefEntry createRefEntry(
      RefName ref,
      CommitId sourceHead,
      boolean isTip,
      boolean isBranch,
      boolean isHead,
      boolean hasMarker,
      @Nullable CommitNetModel c ) {
    // Without a model or ref info, target and range stay null. Range bounds equal to 0 are also
    // turned into null.
    DiffRequest rq = c != null ? c.getRefInfo( ref ) : null;
    RefName target = rq != null ? rq.getTargetRef() : null;
    Integer start = rq != null ? rq.getRangeStart() : null;
    if ( start != null ) {
      start = start == 0 ? null : start;
    }
    Integer end = rq != null ? rq.getRangeEnd() : null;
    if ( end != null ) {
      end = end == 0 ? null : end;
    }
    return new RefEntry(
        ref,
        sourceHead,
        isTip,
        isBranch,
        isHead,
        ref.hasSignature() ?
            ( hasMarker ? RefSignStatus.signed :
                RefSignStatus.plain ) : null,
        target,
        start,
        end );
  }

  /**
   * Zero head nodes pass; a second head node fails the check.
   */
  private static void checkSingleHead( @NotNull LogResult result ) {
    boolean seenHead = false;
    for ( GraphNode n : result.getNodes() ) {
      if ( n.isHead() ) {
        Check.that( !seenHead );
        seenHead = true;
      }
    }
  }

  /**
   * Adds a graph edge from child to parent, unless the child is already reachable from the parent
   * via the given invisible nodes.
   */
  static void addParentEdge( GraphNode child, GraphNode parent, Set<GraphNode> invisible ) {
    // The cheap duplicate check runs before the reachability search.
    if ( child.getParentNodes().contains( parent ) ) {
      return;
    }
    if ( isReachable( parent, child, invisible ) ) {
      return;
    }
    child.linkParent( parent );
  }

  /**
   * Breadth-first search from start that expands only start itself and nodes in invisible,
   * following parents and extra children. The end is tested before that restriction, so a visible
   * end node still counts. The closed set keeps cycles and shared nodes from being expanded twice.
   */
  private static boolean isReachable( GraphNode start, GraphNode end, Set<GraphNode> invisible ) {
    List<GraphNode> open = new LinkedList<>();
    open.add( start );
    Set<GraphNode> closed = new HashSet<>();
    while ( open.size() > 0 ) {
      GraphNode r = open.remove( 0 );
      if ( !closed.add( r ) ) {
        continue;
      }
      if ( r == end ) {
        return true;
      }
      if ( r != start && !invisible.contains( r ) ) {
        continue;
      }
      open.addAll( r.getParentNodes() );
      List<GraphNode> extra = r.getExtraChildren();
      if ( extra != null ) {
        open.addAll( extra );
      }
    }
    return false;
  }

  /**
   * Explicit modes win. Otherwise, for example, 99999 commits returns true and 100000 returns
   * false.
   */
  private static boolean shouldCacheCommits( int numCommits ) {
    String cacheMode = filterCommitCacheProp.getValue();
    if ( "always".equals( cacheMode ) ) {
      return true;
    }
    if ( "never".equals( cacheMode ) ) {
      return false;
    }
    if ( !"auto".equals( cacheMode ) ) {
      graphLog.warn( "Invalid value '" + cacheMode + "' for property 'log.graph.filterCommitCache'." );
    }
    // By default, cache filtered commits for up to 100000 commits
    return numCommits < 100000;
  }
}

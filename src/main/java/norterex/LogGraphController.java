/*
 * Keeps a LogGraphModel in step with the LogLoader and GraphState held by a GraphSource. Refreshes
 * run as tasks through a CacheManager, and finished graphs are applied on the UI thread through
 * applyResult, applyGraph and setGraph. A reveal is checked on the UI thread by canReveal and then
 * carried out on a background thread: it verifies the commits exist, widens the ref set on the UI
 * thread, and either selects nodes already loaded or starts a new query and waits for it. Loads
 * opened with createLoad stay in pendingRequests, ordered by priority, and drive the loading flag
 * and the title's status text. The flags isRevealing, inRefresh and silentUpdate stop refreshes
 * from nesting while a reveal or a graph application is under way.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Controls the content of the log graph: loading, refreshing, revealing and selecting commits.
 */
public class LogGraphController implements Scheduler, CommitRevealer, EditorFactory, RefManager, GraphLoadOwner, GraphHolder {

    static final Logger LOGGER = LoggerFactory.getLogger("norterex.log.graph.content");
    /**
     * Read only by bindTitle: when true and no load status is pending, the title shows the number
     * of loaded nodes.
     */
    private static final BooleanProperty SHOW_COMMIT_COUNT_PROP = new @QPropDescB(key = "log.commits.showCommitCountInTabTitle", def = false, needsRestart = false,
      desc = "To see the loaded commit count in the Log's Commit tab title, set this property to `true`."
    ) ShowCommitCountProp();

    private final GraphRefreshRunner cacheManager;
    final LogGraphModel graphModel;

    final ClientProvider clientEnvironmentFactory;

    private final SettingsListener resetListener;

    private final RefCache selectionCache;
    private final SettingsRegistry settingsBus;
    @NotNull
    private final LabelMeasurer colorProvider;
    /**
     * RefHolder entries for loads that are still open, sorted by descending index. The list is
     * only changed inside Environment.runOn with the graph model, and getStatusText reads it in
     * that order.
     */
    private final List pendingRequests;
    private final GraphSource graphSource;
    @Nullable
    private final WorkingTreeMode workingTreeMode;
    /**
     * Its filter goes into every LogSettings built here, and its listener turns filter changes
     * into RESET refreshes.
     */
    private final GraphFilter refreshPolicy;
    /**
     * setEmphasized requires this to be true, and emphasis mode can only start enabled when it is.
     */
    private final boolean expandable;
    private final LogRefFilter filterConfig;
    @NotNull
    private final TreeUpdater treeUpdater;
    @NotNull
    private final GraphLayout layoutSettings;
    private final ViewConfig viewConfig;
    /**
     * Consulted only while emphasisMode is on, through getEmphasis; it is cleared whenever the
     * mode flips and by clearEmphasis.
     */
    final Set emphasizedCommits;
    @Nullable
    private Repository3 currentRef;
    private BaseTask progressTask;
    /**
     * True only while reveal runs logCallback.refresh; the filter listener ignores events during
     * that window.
     */
    private boolean isRevealing;
    /**
     * Set while applyResult hands a graph to the model and left at the caller's silentAfter
     * afterwards; the scroll listener loads no further pages while it is true.
     */
    private boolean silentUpdate;
    /**
     * Re-entrancy guard: any applyResult call made while applyGraph is running returns at once.
     */
    private boolean inRefresh;
    private LogRefreshCallback logCallback;
    private boolean emphasisMode;
    @NotNull
    private LogSortMode displayMode;

    @Nullable
    private CommitId lastSelectedCommit;

    @NotNull
    public static LoadStatus buildLoadParams(LoadParams loadParams) {
        // Changes count when there are staged or unstaged files or a merge state; conflicts need a
        // positive conflict count. For example, staged 0, unstaged 2 and conflicts 0 give (true,
        // false).
        return new LoadStatus(loadParams.getStagedCount() > 0 || loadParams.getUnstagedCount() > 0 || loadParams.getMergeState() != null,
          loadParams.getConflictCount() > 0,
          loadParams);
    }

    public LogGraphController(boolean showAll, @NotNull GraphSource graphSource, @Nullable WorkingTreeMode workingTreeMode,
                              @NotNull GraphFilter refreshPolicy, @NotNull LogGraphModel graphModel,
                              @NotNull RefCache selectionCache, @NotNull ViewConfig viewConfig, boolean expandable,
                              @Nullable LogRefFilter filterConfig, @NotNull TreeUpdater treeUpdater,
                              @NotNull SettingsRegistry settingsBus, @NotNull GraphLayout layoutSettings,
                              @NotNull LabelMeasurer colorProvider, @NotNull ClientProvider clientEnvironmentFactory,
                              @NotNull Executor executor, @NotNull Listener2 listener) {
        this.pendingRequests = new ArrayList();
        this.emphasizedCommits = new HashSet();
        this.graphModel = graphModel;
        this.selectionCache = selectionCache;
        this.settingsBus = settingsBus;
        this.colorProvider = colorProvider;
        this.cacheManager = new GraphRefreshRunner(executor, listener);
        // Any preferences change reloads the log in RESET mode with reset set, no selection to
        // restore and no extra commits.
        this.resetListener = set -> this.refreshWith(RefreshMode.RESET, true, null, Collections.emptySet());
        settingsBus.addListener("settings.preferences", this.resetListener);
        // On a filter change, commits is the set of commits kept visible and selection the single
        // commit to reselect. A disabled filter keeps the selected commits without reselecting;
        // keepSelection also reselects when exactly one commit is selected. For example, two
        // selected rows keep both ids but give a null selection.
        refreshPolicy.addListener(keepSelection -> {
            Environment.checkDispatchThread();
            // Skips the refresh that reveal's own callback provokes, so the reveal query is not
            // replaced by a RESET.
            if (this.isRevealing) {
                return;
            }
            Set commits;
            SingleCommitSelection selection;
            if (refreshPolicy.isUnfiltered()) {
                commits = CommitSets.toCommitSet(graphModel.getSelectedCommitSet());
                selection = null;
            } else if (keepSelection) {
                Set selectedCommits = CommitSets.toCommitSet(graphModel.getSelectedCommitSet());
                commits = selectedCommits;
                selection = selectedCommits.size() == 1 ? new SingleCommitSelection((CommitId) selectedCommits.iterator().next(), LogGraphModel.captureSelectionState(graphModel)) : null;
            } else {
                commits = Collections.emptySet();
                selection = null;
            }
            this.refreshWith(RefreshMode.RESET, false, selection, commits);
        });
        this.graphSource = graphSource;
        this.workingTreeMode = workingTreeMode;
        this.refreshPolicy = refreshPolicy;
        this.viewConfig = viewConfig;
        this.expandable = expandable;
        this.filterConfig = filterConfig;
        this.treeUpdater = treeUpdater;
        this.layoutSettings = layoutSettings;
        this.clientEnvironmentFactory = clientEnvironmentFactory;
        // Emphasis starts on only for expandable views whose config asks to denote signed commits.
        this.emphasisMode = expandable && viewConfig.isDenoteSignedCommits();
        // showAll picks the view config's default display mode; otherwise
        // LogSettings.defaultSortMode is used.
        this.displayMode = showAll ? viewConfig.getDefaultDisplayMode() : LogSettings.defaultSortMode;
    }

    @Override
    @NotNull
    public SelectionState captureSelection() {
        return LogGraphModel.captureSelectionState(graphModel);
    }

    @Override
    public boolean canReveal(@NotNull LogRevealRequest request) {
        // Returns false when there is no graph state, when the request needs refs the current ref
        // set lacks, or when it cannot be resolved against the model. Otherwise the current
        // snapshot is applied, which also tries to select the resolved request. The method then
        // returns true when that leaves the request done, or when no snapshot could be applied.
        Environment.checkDispatchThread();
        Check.require(request.isValid());
        LogRefSelection graphState = graphSource.getGraphState();
        if (graphState == null) {
            return false;
        }
        // The ref check only matters for requests that require refs; other requests go on to
        // resolution even when refs are missing.
        if (!graphState.getRefSet().getRefs().containsAll(request.getRequiredRefs()) && request.requiresRefs()) {
            return false;
        }
        LogRevealRequest resolved = LogRevealRequest.resolve(request, graphModel);
        if (resolved == null) {
            return false;
        }
        LogResult graph = this.loadSnapshot(resolved, false, false);
        return resolved.isDone() || graph == null;
    }

    @Override
    @Nullable
    public Runnable reveal(@NotNull LogRevealRequest request, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
        // Runs on a background thread and blocks until any refresh it starts has finished. UI
        // state is touched only inside the Environment.callOn block, and the method always returns
        // null.
        Environment.assertBackgroundThread();
        Check.require(request.isValid());
        LOGGER.debug("Reveal " + request);
        HashSet refs = new HashSet();
        Set commits = new HashSet();
        // Splits the request into ref entries and plain commit ids.
        request.collect(refs, commits);
        // Commit ids are checked against the repository before any state changes, so an unknown id
        // ends in a GitException and leaves the graph state untouched.
        if (commits.size() > 0) {
            LogLoader nodeCache = this.graphSource.getNodeCache();
            if (nodeCache != null) {
                try (RepoContext context = this.clientEnvironmentFactory.createClientEnvironment(nodeCache.getRepository())) {
                    GitRepository2 repository = context.getGitRepository();
                    for (CommitId commitId : (Set<CommitId>) commits) {
                        if (!repository.hasCommit(commitId)) {
                            throw new GitException("Commit not found.", "Commit '" + commitId + "' does not exist in the repository and thus can't be displayed.");
                        }
                    }
                }
            }
        }
        // The rest runs on the UI thread. It yields either the loader and query to run or null
        // when nothing has to be loaded.
        DiffResultPair<LogLoader, LogQuery> pair = (DiffResultPair<LogLoader, LogQuery>) Environment.callOn(() -> {
            LogLoader loader;
            LogRefSelection graphState;
            // Loader and graph state are read together under the source's lock so they belong to
            // the same snapshot.
            synchronized (this.graphSource) {
                loader = this.graphSource.getNodeCache();
                graphState = this.graphSource.getGraphState();
            }
            if (loader != null && graphState != null) {
                for (CommitId commitId : (Set<CommitId>) commits) {
                    // Marks each requested commit in the graph state before resolving, so later
                    // queries include them.
                    graphState.markCommit(commitId);
                }
                // If the request no longer resolves after marking, it is dropped; only the rows
                // are redrawn.
                if (LogRevealRequest.resolve(request, graphModel) == null) {
                    LOGGER.debug("  ... obsolete");
                    graphModel.refreshRows();
                    return null;
                }
                RefSet oldRefs = graphState.getRefSet();
                LogState logState = loader.getLogState();
                // The new ref set is the union of the current refs and the refs named in the
                // request.
                RefSet newRefs = RefSet.of(CollectionSort.union(new Collection[]{oldRefs.getRefs(), refs}));
                graphState.update(newRefs, logState, refs);
                // selectRequested only runs when the refs are unchanged. If it finds the target
                // nodes already in the model, they are selected and no log is loaded.
                if (newRefs.equals(oldRefs) && this.selectRequested(request)) {
                    LOGGER.debug("  ... revealed existing");
                    return null;
                } else {
                    // The callback refresh runs with isRevealing set, and finally clears it so
                    // setRevealing's toggle precondition holds on the next reveal.
                    this.setRevealing(true);
                    try {
                        this.logCallback.refresh(false);
                    } finally {
                        this.setRevealing(false);
                    }
                    LOGGER.debug("  ... starting log");
                    // Builds the query with the current graph state's commits plus ref-state
                    // commits, the requested commits, emphasis, display settings and a page size
                    // of 1000.
                    LogQuery query = loader.buildState(this.withExtraCommits(graphState.collectCommits(loader.getLogState())), request.getCommits(), this.getEmphasis(), new LogSettings(this.displayMode, graphState.isShowAll(), CommitPathFilter.combine(this.graphSource.getPathFilter(), this.refreshPolicy.getActiveFilter())), 1000);
                    // A null query means the parameters match the running ones, so nothing new is
                    // started.
                    if (query == null) {
                        LOGGER.warn("Log params didn't change -- is an identical reveal already in progress?");
                        return null;
                    } else {
                        return new DiffResultPair<>(loader, query);
                    }
                }
            } else {
                LOGGER.debug("  ... nodeCache == null");
                return null;
            }
        }, this.graphModel);
        if (pair == null) {
            return null;
        }
        // Blocks this background thread until the refresh finishes; that refresh receives the
        // request so it can select the targets once loaded.
        this.runRefresh(this.createRefreshTask(pair.second, request, pair.first), false, clientFlags, protocolFlags).waitFor();
        return null;
    }

    @Override
    public final boolean isDisposed() {
        return this.graphModel.isDisposed();
    }

    @Nullable
    public LogLoader getNodeCache() {
        return this.graphSource.getNodeCache();
    }

    public LogCommitSet withExtraCommits(LogCommitSet commitSet) {
        // Adds the commits that the model's ref state points at but that are in neither the base
        // nor the extra set. For example, ref commits {a,b,c}, base {a} and extra {b} give extra
        // {b,c}. When nothing is missing, the same instance is returned.
        Set extra = new HashSet(this.graphModel.getRefSet().getItems());
        extra.removeAll(commitSet.getBase());
        extra.removeAll(commitSet.getExtra());
        if (extra.size() <= 0) {
            return commitSet;
        } else {
            return new LogCommitSet(commitSet.getBase(), CollectionSort.union(new Collection[]{commitSet.getExtra(), extra}), commitSet.isMerged());
        }
    }

    public void requestLoad(@NotNull Set commits, @NotNull RefreshMode mode, boolean filtered, @Nullable SelectionRequest selection, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
        // filtered decides whether filterConfig is applied, and the client flags are wrapped in a
        // TextEditorAdapter that serves as the load's stream.
        this.applyLoad(commits, mode, selection, filtered ? this.filterConfig : null, new TextEditorAdapter(this, clientFlags), protocolFlags);
    }

    protected boolean setGraphFor(@Nullable LogResult graph, @Nullable LogState logState, @Nullable LogRevealRequest request) {
        return this.setGraph(graph, null);
    }

    public void setCallback(@NotNull LogRefreshCallback callback) {
        // Stores the callback that reveal calls, then registers a RowListener on the table for two
        // event types over a scroll cache and binds two key actions to the table's input map.
        this.logCallback = callback;
        GraphTable table = this.graphModel.getGraphTable();
        RefreshTimer cache = this.graphModel.createCache(21, 100);
        RowListener rowListener = new RowListener(this, cache, table);
        table.addKeyListener(4, rowListener);
        table.addKeyListener(5, rowListener);
        KeyBinder.bind(new KeyAction(this, table), KeyStroke.of(0, 16777219), table.getInputMap());
        KeyBinder.bind(new KeyAction2(this, table), KeyStroke.of(0, 16777220), table.getInputMap());
    }

    public void applyLoad(@NotNull Set commits, @NotNull RefreshMode mode, @Nullable SelectionRequest selection, @Nullable LogRefFilter filter, @NotNull ClosableStream stream, @NotNull ProtocolFlags protocolFlags) throws GitException {
        // Does nothing when the source has no loader or graph state; otherwise LogGraphLoader.load
        // runs with a callback matching the mode's incremental flag and a callback carrying the
        // selection.
        LogLoader nodeCache;
        LogRefSelection graphState;
        synchronized (this.graphSource) {
            nodeCache = this.graphSource.getNodeCache();
            graphState = this.graphSource.getGraphState();
        }
        if (nodeCache != null && graphState != null) {
            LogGraphLoader.load(nodeCache, graphState, commits, filter, this.clientEnvironmentFactory, this.createLoadCallback(mode.isIncremental()), CommitPathFilter.combine(this.graphSource.getPathFilter(), this.refreshPolicy.getActiveFilter()), new LoadCallbackImpl(this, selection), this, stream, protocolFlags);
        }
    }

    @NotNull
    public EmphasisState getEmphasis() {
        // Returns a snapshot of the emphasized commits only while emphasis mode is on; otherwise
        // NONE.
        return this.emphasisMode ? EmphasisState.fromSet(this.emphasizedCommits) : EmphasisState.NONE;
    }

    public ViewConfig getViewConfig() {
        return this.viewConfig;
    }

    public void setGraph2(@NotNull LogCommitSet commitSet, @NotNull Set commits, boolean showAll) {
        // The current snapshot is applied first. If showAll differs from the running query, a full
        // DEFAULT refresh runs with the given commits; otherwise a new query runs in the
        // background, and a null query means nothing changed.
        Environment.checkDispatchThread();
        this.refreshNow();
        LogLoader nodeCache;
        LogRefSelection graphState;
        synchronized (this.graphSource) {
            nodeCache = this.graphSource.getNodeCache();
            graphState = this.graphSource.getGraphState();
        }
        if (nodeCache != null && graphState != null) {
            if (showAll != nodeCache.getLogState().getQuery().isShowAll()) {
                this.refreshWith(RefreshMode.DEFAULT, false, null, commits);
            } else {
                LogQuery query = nodeCache.buildState(this.withExtraCommits(commitSet), commits, this.getEmphasis(), new LogSettings(this.displayMode, showAll, CommitPathFilter.combine(this.graphSource.getPathFilter(), this.refreshPolicy.getActiveFilter())), 1000);
                if (query != null) {
                    this.runRefresh(this.createRefreshTask(query, null, nodeCache), true, ClientFlags.NONE, ProtocolFlags.NONE);
                }
            }
        }
    }

    @Nullable
    public LogRevealRequest buildRequest(@NotNull LogRequestMode mode, boolean forced) {
        // Returns null without a loader or without an upstream commit; otherwise it builds a
        // single working-tree item on the upstream, carrying the forced flag.
        LogLoader loader = this.getNodeCache();
        if (loader == null) {
            return null;
        } else {
            CommitId upstream = loader.getLogState().getUpstream();
            if (upstream == null) {
                return null;
            } else {
                Set items = Collections.singleton(new WorkingTreeConfig(upstream, RequestItem.DEFAULT, forced));
                return new LogRevealRequest(items, mode, true, true, false);
            }
        }
    }

    public final ClosableStream setRefSetSelection(@NotNull Repository3 repository, @NotNull ClientFlags clientFlags) {
        // Opens a load with priority 1 and no label.
        return this.createLoad(1, null, repository, clientFlags);
    }

    public boolean isEmphasized() {
        return this.emphasisMode;
    }

    public void setEmphasized(boolean emphasized) {
        // Fails unless the view is expandable. A mode change clears the emphasized commits and
        // persists the flag, but does not start a refresh.
        Check.require(this.expandable);
        if (emphasized == this.emphasisMode) {
            return;
        }
        this.emphasisMode = emphasized;
        this.emphasizedCommits.clear();
        this.viewConfig.setDenoteSignedCommits(emphasized);
    }

    @NotNull
    public LogSortMode getDisplayMode() {
        return this.displayMode;
    }

    public void setDisplayMode(@NotNull LogSortMode displayMode) {
        // Persists the new mode in the view config; no refresh is started here.
        if (displayMode == this.displayMode) {
            return;
        }
        this.displayMode = displayMode;
        this.viewConfig.setDisplayMode(displayMode);
    }

    public void clearEmphasis() {
        this.emphasizedCommits.clear();
    }

    public GraphFilter getRefreshPolicy() {
        return this.refreshPolicy;
    }

    public StatusListener bindStatus(TextLabel label) {
        // Status text from a loader other than the current one is ignored so stale loads cannot
        // overwrite the label; with no current loader every text is shown.
        return (loader, text) -> {
            LogLoader current = this.getNodeCache();
            if (current != null && loader != current) {
                return;
            }
            label.setText(text);
        };
    }

    public void dispose() {
        // Order matters: resetState first clears the cache and detaches the graph, which stores
        // the current repository's status model, then the settings listener is removed and finally
        // the model is disposed.
        this.resetState();
        this.settingsBus.removeListener(this.resetListener);
        this.graphModel.dispose();
    }

    @NotNull
    public ClientProvider getClientProvider() {
        return this.clientEnvironmentFactory;
    }

    public LogGraphModel getGraphModel() {
        return this.graphModel;
    }

    public final void resetState() {
        // Setting a null graph stores the current repository's table status in selectionCache and
        // leaves currentRef null.
        this.cacheManager.clear();
        this.setGraphFor(null, null, null);
    }

    public final void refreshNow() {
        // Applies the loader's current graph, reapplying it only when it is new or not yet
        // initialized.
        this.loadSnapshot(null, false, false);
    }

    public final void refreshForce() {
        // Same as refreshNow but reapplies the graph even when the model already shows it.
        this.loadSnapshot(null, true, false);
    }

    public final void bindListener() {
        GraphTable table = this.graphModel.getGraphTable();
        // Row-range events load the next page, except while silentUpdate is set, while the model
        // is inactive, or when there is no loader.
        table.setRowListener((ScrollListener) (firstRow, lastRow) -> {
            if (!this.silentUpdate && this.graphModel.isActive()) {
                LogLoader loader = this.getNodeCache();
                if (loader == null) {
                    return;
                } else {
                    GraphRefresh refresh = this.createNextPageRefresh(loader, table, lastRow);
                    if (refresh == null) {
                        return;
                    } else {
                        this.scheduleRefresh(refresh, true, ClientFlags.NONE, ProtocolFlags.NONE);
                    }
                }
            }
        });
    }

    public final void bindTitle(LogGraphModel model, final TitleBar titleBar) {
        // Builds the title from the commits title plus the status text in parentheses. Without
        // status text it uses the node count when the property is on; for example, 250 nodes give
        // "<title> (250)".
        final Runnable runnable = () -> {
            if (model.isDisposed()) {
                return;
            }
            String status = this.getStatusText();
            StringBuilder builder = new StringBuilder();
            builder.append(TitleFormatter.getCommitsTitle());
            if (status != null) {
                builder.append(" (");
                builder.append(status);
                builder.append(")");
            } else if (SHOW_COMMIT_COUNT_PROP.get()) {
                builder.append(" (");
                builder.append(model.getCommits().size());
                builder.append(")");
            }
            titleBar.setTitle(builder.toString());
        };
        model.addContentListener((ContentChangeListener) () -> runnable.run());
        // The same runnable also runs through progressTask, which updateProgress schedules
        // whenever pending loads change.
        this.progressTask = new RunnableTask2(this, 100, false, this, runnable);
    }

    public final ClosableStream createLoad(int priority, @Nullable String label, @NotNull Repository3 repository, @NotNull ClientFlags clientFlags) {
        // The holder is queued on the UI thread before the stream is returned; its label may
        // change later and is read under the holder's lock.
        RefHolder holder = new RefHolder(repository, priority);
        holder.label = label;
        this.addRequest(holder);
        return new LoadStream(this, holder, clientFlags);
    }

    public final void refreshWith(RefreshMode mode, boolean reset, @Nullable SelectionRequest selection, Set commits) {
        // Does nothing without a loader; otherwise a FilteredVisitor for the loader's repository
        // is scheduled in the background.
        LogLoader loader = this.getNodeCache();
        if (loader == null) {
            return;
        } else {
            this.scheduleRefresh(new FilteredVisitor(this, loader.getRepository(), "Log-Graph-Refresh", commits, mode, reset, selection), true, ClientFlags.NONE, ProtocolFlags.NONE);
        }
    }

    @NotNull
    public final LoadCallback createLoadCallback(boolean incremental) {
        return new LoadCallbackImpl2(this, incremental);
    }

    public final void setRevealing(boolean revealing) {
        // Fails unless the value actually toggles, so a nested reveal trips this check.
        Check.require(revealing != this.isRevealing);
        this.isRevealing = revealing;
    }

    public int measureLabels(LogResult graph) {
        // Called on a background thread; the nodes are read on the UI thread. With remaining
        // starting at visible rows plus 10 and decremented before the check, 20 visible rows give
        // 29 nodes examined. A null result from callOn gives a width of 0.
        Environment.assertBackgroundThread();
        Set labels = (Set) Environment.callOn(() -> {
            Set result = new HashSet();
            int remaining = this.graphModel.getGraphTable().getVisibleRowCount() + 10;
            for (GraphNode node : (List<GraphNode>) graph.getNodes(this.createLogFilter())) {
                if (--remaining <= 0) {
                    break;
                }
                String label = node.getLabel();
                if (label != null) {
                    result.add(label);
                }
                String secondaryLabel = node.getMarker();
                if (secondaryLabel != null) {
                    result.add(secondaryLabel);
                }
            }
            return result;
        }, this.graphModel);
        return labels == null ? 0 : this.colorProvider.measureWidth(labels, this.graphModel.getGraphTable().getControl());
    }

    protected final boolean setGraph(@Nullable LogResult graph, @Nullable UpdateCallback revision) {
        // A non-null graph is accepted only if it is the loader's current graph; otherwise debug
        // mode throws and normal mode logs and returns false. A null graph is always accepted.
        LOGGER.debugLazy(() -> {
            return "Set graph to " + (graph != null ? graph.getRepository() + DebugFlags.describe(graph) : "<null>");
        });
        Environment.checkDispatchThread();
        LogLoader loader = this.getNodeCache();
        if (graph != null && (loader == null || loader.getLogState().getGraph() != graph)) {
            if (DebugFlags.isDebugEnabled()) {
                throw new UncheckedException();
            } else {
                LOGGER.warn("Skipping obsolete graph " + graph.getRepository() + DebugFlags.describe(graph) + " for " + (loader != null ? loader.getRepository() : "<null>"));
                return false;
            }
        } else {
            Repository3 repository = graph != null ? graph.getRepository() : null;
            boolean noStoredStatus = false;
            StatusModel statusModel;
            // On a repository switch, the old repository's table status is saved. The new
            // repository's saved status is taken and its entry cleared, and noStoredStatus records
            // that none existed. For the same repository, statusModel stays null and
            // noStoredStatus false.
            if (!Repositories.same(this.currentRef, repository)) {
                if (this.currentRef != null) {
                    StatusModel currentStatus = this.graphModel.getGraphTable().getStatusModel();
                    this.selectionCache.store(this.currentRef, currentStatus);
                }

                statusModel = repository != null ? this.selectionCache.find(repository) : null;
                if (repository != null) {
                    this.selectionCache.store(repository, null);
                }

                noStoredStatus = statusModel == null;
            } else {
                statusModel = null;
            }

            boolean changed = this.graphModel.setRevision(graph, statusModel, noStoredStatus, revision);
            this.currentRef = repository;
            return changed;
        }
    }

    // Loads further commits once the table is scrolled close to its last row.
    @Nullable
    private GraphRefresh createNextPageRefresh(@NotNull LogLoader loader, @NotNull GraphTable table, int row) {
        // Triggers when the row is within 100 of the end and loading is incomplete; the limit
        // becomes the graph size plus 1000. For example, 1000 rows, row 950 and a graph of 1000
        // commits give a limit of 2000.
        if (row > table.getRowCount() - 100 && !loader.getGraph().isComplete()) {
            LogState logState = loader.getLogState();
            return this.createRefreshTask(LogQuery.withLimit(logState.getQuery(), logState.getGraph().countNodes() + 1000), null, loader);
        } else {
            return null;
        }
    }

    private boolean selectRequested(@NotNull LogRevealRequest request) {
        // Selects the request's targets among loaded nodes and returns whether the request was
        // handled there. Ref items are keyed by commit id; at most one working-tree item is
        // allowed, and any other item type throws.
        boolean revealOnly = request.isRevealOnly();
        Map itemsByKey = new HashMap();
        WorkingTreeConfig workingTree = null;
        for (RequestItemBase item : (Set<RequestItemBase>) request.getItems()) {
            if (item instanceof RefRequestItem) {
                itemsByKey.put(((RefRequestItem) item).getKey(), item);
                continue;
            }
            if (item instanceof WorkingTreeConfig) {
                Check.require(workingTree == null);
                workingTree = (WorkingTreeConfig) item;
                continue;
            }
            throw new UncheckedException();
        }

        if (workingTree != null) {
            // A working-tree item requires a working tree mode to be configured.
            Check.requireNonNull(this.workingTreeMode, "wtModeConfig");
        }

        Set keys = itemsByKey.keySet();
        List nodes = new ArrayList();
        GraphNode workingTreeNode = null;
        GraphNode headNode = null;
        boolean hasHead = false;
        // Matching nodes are collected and each served item is handed to request.add. Among the
        // remaining nodes, the last one with a reset target becomes the working-tree node.
        for (GraphNode node : (List<GraphNode>) this.graphModel.getCommits()) {
            if (node.isHead()) {
                headNode = node;
                hasHead = true;
            }

            CommitId commitId = node.getCommitId();
            if (commitId != null && keys.contains(commitId)) {
                nodes.add(node);
                request.add((RequestItemBase) itemsByKey.get(commitId));
                continue;
            }
            NamedResetTarget resetTarget = node.getWorkingTreeState();
            if (workingTree != null && resetTarget != null) {
                workingTreeNode = node;
            }
        }

        // If a head exists but no working-tree row is shown, a forced, non-reveal-only request in
        // ondemand mode switches to temporary mode, remembers the head commit and searches again.
        // Failing that, the head node stands in.
        if (hasHead && workingTree != null && workingTreeNode == null) {
            if (workingTree.isForced() && this.workingTreeMode.getMode() == WorkingTreeModeType.ondemand && !revealOnly) {
                LogLoader loader = this.getNodeCache();
                this.lastSelectedCommit = loader != null ? loader.getLogState().getGraph().getHead().getCommitId() : null;
                this.workingTreeMode.setMode(WorkingTreeModeType.temporary);
                for (GraphNode node : (List<GraphNode>) this.graphModel.getCommits()) {
                    if (node.getWorkingTreeState() != null) {
                        workingTreeNode = node;
                    }
                }
            }

            if (workingTreeNode == null) {
                workingTreeNode = headNode;
            }
        }

        if (workingTreeNode != null) {
            nodes.add(workingTreeNode);
            request.add((RequestItemBase) Check.notNull(workingTree));
        }

        List selectedNodes = this.graphModel.getSelectedCommits();
        // Asking for the head while only the working-tree row is selected leaves the selection as
        // it is and just redraws the rows.
        if (request.isToggle() && nodes.size() == 1 && ((GraphNode) nodes.get(0)).isHead() && selectedNodes.size() == 1 && ((GraphNode) selectedNodes.get(0)).isWorkingTreeNode()) {
            this.graphModel.refreshRows();
            return true;
        } else if (nodes.size() < 1) {
            return false;
        } else {
            if (request.getMode() == LogRequestMode.EXTEND) {
                // EXTEND keeps the current selection in addition to the new nodes.
                nodes.addAll(selectedNodes);
            }

            boolean fromWorkingTreeToHead = selectedNodes.size() == 1 && ((GraphNode) selectedNodes.get(0)).isWorkingTreeNode() && nodes.size() == 1 && ((GraphNode) nodes.get(0)).isHead();
            // For reveal-only requests, the working tree mode is restored before selecting when
            // moving from the working-tree row to the head, and after selecting in every other
            // case.
            if (this.workingTreeMode != null && revealOnly && fromWorkingTreeToHead) {
                this.workingTreeMode.restore();
            }

            this.graphModel.setCommits(nodes, true);
            if (request.shouldScroll()) {
                this.graphModel.scrollToSelection();
            }

            if (this.workingTreeMode != null && revealOnly && !fromWorkingTreeToHead) {
                this.workingTreeMode.restore();
            }

            return true;
        }
    }

    private void applyGraph(@NotNull LogResult graph) {
        // A temporary working-tree mode reverts to ondemand when the graph shows changes or
        // conflicts, or when its head differs from the commit remembered in selectRequested.
        if (this.workingTreeMode != null && this.workingTreeMode.getMode() == WorkingTreeModeType.temporary) {
            LoadParams loadParams = graph.getLoadParams();
            LoadStatus status = loadParams != null ? buildLoadParams(loadParams) : null;
            boolean hasLocalChanges = status != null && (status.hasConflicts() || status.hasChanges());
            CommitId headId = graph.getHead().getCommitId();
            if (hasLocalChanges || !Objects.equals(headId, this.lastSelectedCommit)) {
                this.workingTreeMode.setMode(WorkingTreeModeType.ondemand);
            }
        }

        this.treeUpdater.update(graph, true);
        // Layout is applied with an empty ref set and the view's sort order.
        graph.apply(this.createLogFilter());
    }

    @NotNull
    private GraphSorter createLogFilter() {
        return new GraphSorter(this.viewConfig.getSortOrder(), GraphSorter.defaultRootOrder());
    }

    private boolean needsRefresh(@NotNull LogState logState) {
        LogQuery query = logState.getQuery();
        return logState.isFiltered() || query.getEmphasis() != EmphasisState.NONE && query.getRefs().isEmpty();
    }

    @Nullable
    public LogResult loadSnapshot(@Nullable LogRevealRequest request, boolean force, boolean silentAfter) {
        Environment.checkDispatchThread();
        LogLoader loader = this.getNodeCache();
        if (loader != null && !this.graphModel.isDisposed()) {
            LogState logState = loader.getLogState();
            this.applyResult(logState, request, force, silentAfter);
            return logState.getGraph();
        } else {
            return null;
        }
    }

    private RefreshRun runRefresh(@NotNull GraphRefresh refresh, boolean background, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) {
        return this.scheduleRefresh(refresh, background, clientFlags, protocolFlags);
    }

    public boolean hasPendingCommit(@Nullable GraphNode node) {
        if (node != null && node.isPending()) {
            LogResult graph = this.graphModel.getRevision();
            return graph != null && !graph.isComplete();
        } else {
            return false;
        }
    }

    final void loadUnfiltered() {
        // A RESET-free refresh that keeps no commits and suppresses intermediate updates.
        this.refreshWith(RefreshMode.NO_INTERMEDIATE_UPDATES, false, null, Collections.emptySet());
    }

    @Nullable
    public LogRevealRequest toSelection(@Nullable SelectionRequest selection) {
        if (selection == null) {
            return null;
        } else {
            LogLoader loader = this.getNodeCache();
            if (loader == null) {
                return null;
            } else {
                LogRevealRequest request;
                if (selection instanceof SingleCommitSelection) {
                    SingleCommitSelection single = (SingleCommitSelection) selection;
                    request = new LogRevealRequest(single.getCommit(), null, LogRequestMode.SET, true, true);
                } else {
                    if (!(selection instanceof WorkingTreeSelection)) {
                        throw new UncheckedException();
                    }

                    CommitId headId = loader.getGraph().getHead().getCommitId();
                    if (headId == null) {
                        return null;
                    }

                    WorkingTreeSelection workingTreeSelection = (WorkingTreeSelection) selection;
                    request = new LogRevealRequest(Collections.singleton(new WorkingTreeConfig(headId, null, workingTreeSelection.getFlag())), LogRequestMode.SET, true, false, false);
                }

                request.setOptions(selection.getOptions());
                return request;
            }
        }
    }

    @NotNull
    private GraphRefresh createRefreshTask(@NotNull LogQuery query, @Nullable LogRevealRequest request, @NotNull LogLoader loader) {
        return new LogQueryRefresh(this, loader.getRepository(), "refresh", query, request);
    }

    private void applyResult(@NotNull LogState logState, @Nullable LogRevealRequest request, boolean force, boolean silentAfter) {
        Environment.checkDispatchThread();
        // A nested call while a graph is being applied is ignored entirely, selection included.
        if (this.inRefresh) {
            return;
        }

        LogResult current = this.graphModel.getRevision();
        LogResult graph = logState.getGraph();
        // The graph is reapplied when forced, when not yet initialized, or when it differs from
        // the one the model shows.
        if (force || !graph.isInitialized() || graph != current) {
            this.inRefresh = true;
            try {
                this.applyGraph(graph);
            } finally {
                this.inRefresh = false;
            }
        }

        LogRevealRequest resolved = LogRevealRequest.resolve(request, this.graphModel);
        // Scroll events raised while the model takes the graph must not start page loads;
        // afterwards silentUpdate takes the caller's value.
        this.silentUpdate = true;
        try {
            this.setGraphFor(graph, logState, resolved);
        } finally {
            this.silentUpdate = silentAfter;
        }

        // Selection happens after the graph is set, so the resolved request can find its nodes.
        if (resolved != null) {
            this.selectRequested(resolved);
        }
    }

    @Nullable
    private String getStatusText() {
        LogLoader loader = this.getNodeCache();
        if (loader == null) {
            for (RefHolder holder : (List<RefHolder>) this.pendingRequests) {
                String label;
                synchronized (holder) {
                    if (holder.label == null) {
                        continue;
                    }
                    label = holder.label;
                }
                return label;
            }
            return this.pendingRequests.size() > 0 ? LogLoader.LOADING : null;
        }
        for (RefHolder holder : (List<RefHolder>) this.pendingRequests) {
            if (Repositories.same(holder.ref, loader.getRepository())) {
                String label;
                synchronized (holder) {
                    label = holder.label != null ? holder.label : LogLoader.LOADING;
                }
                return label;
            }
        }
        return null;
    }

    private RefreshRun scheduleRefresh(@NotNull GraphRefresh refresh, boolean background, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) {
        // The refresh is wrapped for its repository and name and run through the cache manager;
        // background selects how it is run.
        return this.cacheManager.run(new EditorDelegate(this, refresh.getRepository(), refresh.getName(), refresh), background, clientFlags, protocolFlags);
    }

    public final void updateProgress() {
        // Nothing happens until bindTitle has created the task.
        if (this.progressTask == null) {
            return;
        }

        this.progressTask.schedule();
    }

    private void addRequest(RefHolder holder) {
        Environment.runOn(() -> {
            // The comparator is negated, so higher indices come first; for example, holders with
            // indices 1 and 5 are kept as 5, then 1. The loading flag follows whether any status
            // text results.
            CollectionSort.insertSorted(this.pendingRequests, holder, (Comparator<RefHolder>) (first, second) -> {
                return -Integer.compare(first.index, second.index);
            }, false);
            this.graphModel.setRefreshing(this.getStatusText() != null);
            this.updateProgress();
        }, this.graphModel);
    }

    public void removeRequest(RefHolder holder) {
        Environment.runOn(() -> {
            // The holder must be present; removing it twice fails this check.
            Check.require(this.pendingRequests.remove(holder));
            this.graphModel.setRefreshing(this.getStatusText() != null);
            this.updateProgress();
        }, this.graphModel);
    }

    @Override
    public LogLoader getLogState() {
        return this.getNodeCache();
    }

    @Override
    public void prepare() {
        this.resetState();
    }

    @Override
    public void refresh() {
        this.refreshNow();
    }

    @Override
    public ProgressScope startProgress(@NotNull Repository3 repository, @NotNull ClientFlags flags) {
        return this.setRefSetSelection(repository, flags);
    }

    @Override
    public void loadModel(@NotNull LogLoader loader, @NotNull Set commits, boolean filtered, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags) throws GitException {
        LogRefSelection graphState;
        synchronized (this.graphSource) {
            graphState = this.graphSource.getGraphState();
        }
        if (graphState != null) {
            LoadCallback none = loaded -> { };
            LogGraphLoader.load(loader, graphState, commits, filtered ? this.filterConfig : null, this.clientEnvironmentFactory, none, CommitPathFilter.combine(this.graphSource.getPathFilter(), this.refreshPolicy.getActiveFilter()), none, this, new TextEditorAdapter(this, clientFlags), protocolFlags);
        }
    }
}

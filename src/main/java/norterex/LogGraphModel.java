/*
 * Backs the Log graph table by holding the current LogRevision, ref set, coloring and selection
 * state, and forwards most view operations to the GraphTable that createControl builds. A new
 * revision flows through setRevision, which updates the ref set, hands the revision to the active
 * coloring and pushes the nodes into the table before firing revision listeners. createControl
 * must run before any method that touches graphTable, refresher or tableFilter, since those are
 * only assigned there. After an update, chooseCommit decides which nodes to select, either
 * restoring commit ids remembered during an intermediate selection or applying the working-tree
 * auto-selection rules.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogGraphModel
    implements Scheduler, ItemSource, GraphRefsModel, LogGraphPanel, GraphView {
  public static final com.miratra.q.core.prop.BooleanProperty headCommitBoldProp = new @QPropDescB(key = "log.graph.showHeadCommitBold", def = true, needsRestart = false, desc = "Defines whether in Log or Journal the HEAD commit is shown in bold.") HeadCommitBoldProp();

  /*package*/ final static Logger statsLogger = LoggerFactory.getLogger("norterex.statistics.loggraphtable");

  /*package*/ static final com.miratra.q.core.prop.BooleanProperty workingTreeBoldProp = new @QPropDescB(key = "log.graph.showWorkingTreeInBold", def = true, needsRestart = false, desc = "Defines whether in the Log the Working Tree (or Index) node is shown in bold.") WorkingTreeBoldProp();

  /**
   * Read once when the class loads, so a changed value only takes effect on a new run;
   * collectVisibleRefs uses it to let Other refs through when hideNonHead is set.
   */
  private static final boolean showOtherRefs = new @QPropDescB(key = "log.graph.showOtherRefs", def = false, desc = "Set to `true` to show *Other* refs in the Log graph even if not explicitly selected in the *Branches* view.") ShowOtherRefsProp().getValue();

  /*package*/ static final com.miratra.q.core.prop.BooleanProperty denoteSignedCommitsProp = new @QPropDescB(key = "log.graph.denoteSignedCommits", def = true, needsRestart = false, desc = "By default, NorteRex will denote signed commits by a specific icon. To skip this icon, set this option to `false`.") DenoteSignedCommitsProp();

  private final static com.miratra.q.core.prop.BooleanProperty workingTreeAutoSelectionProp = new @QPropDescB(key = "log.graph.workingTreeAutoSelection", def = true, needsRestart = false, desc = "Defines whether the Working Tree, Index or HEAD node should be auto-selected in certain cases.") WorkingTreeAutoSelectionProp();

  private final static Logger revelationLogger = LoggerFactory.getLogger("norterex.log.revelation.selection");

  /**
   * Collects refs that are visible in the given commit or on its tip.
   */
  public static List<RefEntry> collectVisibleRefs(@NotNull GraphNode commit, @NotNull RefFilter refFilter, @NotNull LogResult revision, boolean hideNonHead) {
    List<RefEntry> visibleRefs = new ArrayList<>();
    WorkingTreeNode wtNode = GraphNode.getWorkingTreeNode(commit);
    List<RefEntry> headRefs;
    // With a working-tree node, its refs come first and the commit's own refs are reduced to those
    // not already shown on that node, so no ref is listed twice.
    if (wtNode != null) {
      visibleRefs.addAll(WorkingTreeRefs.collect(wtNode, revision.getRefOrder(), revision.getHeadRefs(), true).refs);
      RefSet2 wtRefs = wtNode.getRefs();
      List<RefEntry> otherRefs = commit.getRefs();
      headRefs = new ArrayList<>();
      for (RefEntry ref : otherRefs) {
        if (!RefSet2.contains(ref.getName(), wtRefs))
          headRefs.add(ref);
      }
    } else {
      headRefs = commit.getRefs();
    }

    List<RefEntry> tipRefs = new ArrayList<>();
    for (RefEntry ref : headRefs) {
      RefName name = ref.getName();
      // A ref is kept when the filter accepts it; with hideNonHead it is also kept unless it is an
      // Other ref, and even Other refs pass when showOtherRefs is true. Example: with hideNonHead
      // false only filter-accepted refs remain.
      if (refFilter.accept(ref, revision) || (hideNonHead && (!OtherRefs.isOther(name) || showOtherRefs)))
        tipRefs.add(ref);
    }

    // Only the tip refs are sorted by the revision's ref order; working-tree refs keep the order
    // from WorkingTreeRefs.collect and stay in front.
    visibleRefs.addAll(RefSorter.sort(tipRefs, revision.getRefOrder()));

    return visibleRefs;
  }

  @NotNull
  public static SelectionState captureSelectionState(@NotNull LogGraphModel model) {
    // LinkedHashSet keeps the selection's iteration order and drops duplicate commit ids of nodes
    // that share a commit.
    final Set<CommitId> selectedCommitIds = new LinkedHashSet<>();

    for (final GraphNode node : model.getSelectedCommitSet()) {
      selectedCommitIds.add(node.getCommitId());
    }

    return new SelectionState(selectedCommitIds);
  }

  public static boolean hasSelectionChanged(@Nullable SelectionState oldSelectionState, LogGraphModel model) {
    final SelectionState newSelectionState = captureSelectionState(model);
    revelationLogger.debug("Old selection state: " + oldSelectionState + ", new state: " + newSelectionState);

    // Without an earlier state, any selection counts as a change.
    if (oldSelectionState == null) {
      return true;
    }

    // Only the captured commit ids are compared, not the node objects, so new nodes for the same
    // commits after a refresh report no change.
    return !Objects.equals(oldSelectionState.commitIds, newSelectionState.commitIds);
  }
  
  /**
   * Settings key under which the show-all-refs choice is stored, separate for subtree and root
   * logs.
   */
  private final String showAllRefsKey;

  private final PreferenceStore settings;
  private final ListenerList stateListeners = new ListenerList();
  private final ListenerList commitListeners = new ListenerList();
  private final ListenerList revisionListeners = new ListenerList();
  private final List<RowSelectionListener> selectionListeners = new ArrayList<RowSelectionListener>();
  private final List<ContentChangeListener> contentListeners = new ArrayList<ContentChangeListener>();
  private final List<java.util.function.Consumer> focusListeners = new ArrayList<>();
  private final ListenerList refSetListeners = new ListenerList();
  /*package*/ final boolean subtree;
  private final GraphSource context;
  @Nullable
  private ChangeFilter shownFilter;
  private final LogRefProvider refSource;
  /*package*/ final LogHost view;
  private final LogColumnSource logSource;
  private final GraphPainter painter;
  private final GraphColoring defaultColoring;
  private final GraphColoring varyingColoring;

  private LogColumnSource logSourceHandler;

  /*package*/ GraphTable graphTable;
  /**
   * Active coloring; only this one holds the current revision, since setColoring detaches the
   * previous one.
   */
  private GraphColoring coloring;

  /*package*/ boolean showAllRefs;

  /*package*/ @Nullable LogResult revision;
  /**
   * Version of the applied revision, 0 when revision is null; lets setRevision accept a newer
   * version of the same revision object.
   */
  private int revisionVersion;
  /**
   * Guarded by synchronizing on this in setRefreshing.
   */
  private boolean refreshing;
  /**
   * Remembers a markSelectionPending call made before createControl built the table.
   */
  private boolean pendingSelection;

  /*package*/ RowRefresher refresher;
  /**
   * Replaced by setRefSet, which notifies listeners, or silently by updateRefSet when the HEAD id
   * changes.
   */
  private LogRefSet refSet = LogRefSet.EMPTY;
  private TableFilter tableFilter;

  /*package*/ boolean hasConflicts;
  /*package*/ Set<RefName> highlightedRefs = Collections.emptySet();
  /**
   * Mirrored into the log source by setHeadOnly and reported in every RefAtPoint from findRefAt.
   */
  private boolean headOnly;

  /**
   * Parent scheduler for timers created here; attachScheduler hooks it under an outer scheduler
   * and createControl binds it to the table control.
   */
  private final RefreshScheduler cache;
  /**
   * Timer that setRefreshing activates only while a refresh runs.
   */
  private final RefreshTimer table;


  /**
   * Commits remembered from an intermediate selection, to be selected again after the next update.
   */
  private Set<CommitId> pendingCommits = Collections.emptySet();

  @Nullable
  private CheckableAction defaultAction;

  public LogGraphModel(
      boolean subtree, @NotNull GraphSource context, @NotNull LogRefProvider refSource, @NotNull GraphPainter painter, @NotNull GraphColoring defaultColoring,
      @NotNull GraphColoring varyingColoring, @NotNull PreferenceStore settings, @NotNull Session session,
      @NotNull LogHost view) {
    // Any stored value other than varying, including a missing one, picks the default coloring.
    GraphColoring coloring = "varying".equals(settings.getString("log.graph.coloring", "default")) ? varyingColoring : defaultColoring;
    this.settings = settings;
    this.cache = new RefreshScheduler();
    // Arguments are priority 3 and delay 200, in the same order createCache passes them.
    this.table = cache.createTimer(3, 200);
    this.coloring = coloring;
    this.showAllRefsKey = "log.dvcs.showAllRefs."+(subtree?"subtreeLog":"rootLog");
    // Root logs default to showing all refs, subtree logs to not showing them.
    this.showAllRefs = settings.getBoolean(showAllRefsKey, subtree == false);
    this.subtree = subtree;
    this.context = context;
    this.refSource = refSource;
    this.view = view;

    this.logSource = new LogColumnSource(context, "log.git", settings, session);
    this.painter = painter;
    this.defaultColoring = defaultColoring;
    this.varyingColoring = varyingColoring;

    setLogSource(this.logSource);
  }

  @Override
  @NotNull
  public List getItems() {
    return refSet.getItems();
  }

  @Override
  public final boolean isDisposed() {
    // Needs graphTable, so it is only valid after createControl.
    return graphTable.getControl().isDisposed();
  }

  public void setColoring(@NotNull GraphColoring coloring) {
    // Swapping detaches the old coloring from the revision before the new one receives it, then
    // refreshes the table and notifies state listeners; passing the current coloring skips all of
    // this.
    if (coloring != this.coloring) {
      this.coloring.setRevision(null);
      this.coloring = coloring;
      this.coloring.setRevision(this.revision);
      this.graphTable.updateContent();

      stateListeners.fire(this);
    }

    // The choice is persisted even when unchanged, and only for the two known colorings; any other
    // coloring leaves the stored setting as it was.
    if (coloring == defaultColoring) {
      settings.setString("log.graph.coloring", "default");
    } else if (coloring == varyingColoring) {
      settings.setString("log.graph.coloring", "varying");
    }
  }

  public void refresh() {
    // refresher is created in createTable, so this needs createControl to have run.
    refresher.refresh();
  }

  @NotNull
  public GraphColoring getVaryingColoring() {
    return varyingColoring;
  }

  public void setHeadOnly(boolean headOnly) {
    this.headOnly = headOnly;
    this.logSource.setHeadOnly(headOnly);
  }

  @NotNull
  public LogRefSet getRefSet() {
    return refSet;
  }

  public void setRefSet(@NotNull LogRefSet refSet) {
    // Equal sets return early, so listeners and the table update fire only on a real change.
    if (Objects.equals(refSet, this.refSet))
      return;

    this.refSet = refSet;

    refSetListeners.fire(refSet);
    
    updateTable();
  }

  public void addRefSetListener(@NotNull ModelChangeListener listener) {
    refSetListeners.add(listener);
  }

  public void addFilterListener(final FilterListener listener) {
    tableFilter.addListener(listener);
  }

  public void revealRef(RefName name, RevealHandler refs, ProgressMonitor context) {
    // First looks for the ref on nodes already in the table and selects the first match directly.
    for (GraphNode node : getCommits()) {
      for (RefEntry ref : node.getRefs()) {
        if (ref.getName().equals(name)) {
          selectCommit(node);
          return;
        }
      }
    }

    // Otherwise searches all commit refs of the revision and asks the reveal handler to bring that
    // commit in, replacing the selection; revision must be non-null here.
    final CommitRefs commitRefs = revision.getCommitRefs();
    for (CommitId commitId : commitRefs.getCommits()) {
      final Set<RefName> someRefNames = commitRefs.getRefsOf(commitId);
      if (someRefNames.contains(name)) {
        refs.reveal(new RevealRequest(commitId, RefNodeFactory.create(name), RevealMode.SET));
        return;
      }
    }

    // Reached only when neither the table nor the revision knows the ref.
    MessageDialogs.show("sgLogGraphTableRefNotFound", "Ref not found", "Ref '" + name.getShortName() + "' isn't known in the graph.", null, false, context);
  }

  /**
   * Set the collection of currently highlighted refs.
   *
   * @param refsToHighlight the refs to highlight
   */
  public void setHighlightedRefs(@NotNull Set<RefName> refsToHighlight) {
    // The set is stored as given, not copied.
    this.highlightedRefs = refsToHighlight;
  }

  @NotNull
  public final List<LogItem> getSelectedCommits() {
    // Sorted by row, top of the table first; see getSortedCommitList.
    return getSortedCommitList();
  }
  
  public final List<GraphNode> getCommits() {
    return graphTable.getNodes();
  }

  public final void addContentListener(@NotNull ContentChangeListener contentListener) {
    contentListeners.add(contentListener);
  }

  public final GraphTable getGraphTable() {
    return graphTable;
  }

  public final void setRefreshing(boolean refreshing) {
    // Check and set run under the lock, so callers passing the current value return early and only
    // a real transition proceeds.
    synchronized (this) {
      if (this.refreshing == refreshing) {
        return;
      }

      this.refreshing = refreshing;
    }

    // Timer activation and the content notification run outside the lock; listeners are notified
    // asynchronously on the UI thread, tied to this model.
    table.setActive(refreshing);

    Environment.asyncExec(() -> {
      notifyContentChanged();
    }, this);
  }

  public final boolean hasRevision() {
    return revision != null;
  }

  @Nullable
  public final LogResult getRevision() {
    return revision;
  }

  @Nullable
  public LogSnapshot getSnapshot() {
    final LogResult revision = this.revision;
    if (revision == null)
      return null;
    return new LogSnapshot(null, revision.refs.refCommits(), revision.refContext, revision.isComplete());
  }

  /**
   * @return true if the revision was applied to the table.
   */
  public final boolean setRevision(@Nullable LogResult next, @Nullable StatusModel statusChecker, boolean hasDiffChanged, @Nullable UpdateCallback handler) {
    this.shownFilter = context.getChangeFilter();
    // A null revision counts as version 0.
    final int version = next != null ? next.getId() : 0;

    // The same revision object with no newer version is ignored. Example: stored version 3 and
    // next version 3 returns false, while version 4 is applied.
    if (revision == next && revisionVersion >= version)
      return false;

    // The table is told to reset only when both revisions exist and their generations differ;
    // switching to or from null does not set it.
    boolean hasRevisionChanged =  (revision != null && next != null) && revision.getId() != next.getId(); 

    // Stored before the disposed check, so a disposed table still records the latest revision and
    // version.
    this.revision = next;
    this.revisionVersion = version;

    if (isDisposed())
      return false;

    List<GraphNode> commits = next != null ? next.getNodes() : Collections.emptyList();

    // Ref set and coloring are updated before the table receives the nodes, so rendering sees the
    // new revision.
    updateRefSet(commits, next);
    coloring.setRevision(this.revision);

    graphTable.setNodes(commits, hasRevisionChanged || hasDiffChanged, statusChecker, handler);

    // A null revision counts as complete.
    graphTable.setComplete(this.revision == null || this.revision.isComplete());

    revisionListeners.fire(this);

    return true;
  }

  @NotNull
  public final GraphColoring getColoringState() {
    return coloring;
  }

  @Nullable
  public final LogItem getSingleSelection() {
    final List<LogItem> sortedSelectedCommits = getSelectedCommits();

    // Null both for no selection and for multiple selected rows.
    return sortedSelectedCommits.size() == 1 ? sortedSelectedCommits.get(0) : null;
  }

  @Nullable
  public final GraphNode findCommit(@NotNull CommitId commitId) {
    // Linear scan in table order; returns the first node with an equal commit id.
    for (GraphNode node : getCommits()) {
      if (Objects.equals(node.getCommitId(), commitId)) {
        return node;
      }
    }

    return null;
  }

  public final Control createControl(Composite parent, RevealTarget handler, RefFilter refs) {
    // Builds the table and thereby assigns graphTable, refresher and tableFilter; most other
    // methods depend on this having run once.
    this.graphTable = createTable(new LogGraphTableModel(this, refs), parent, handler, cache);
    // Carries over a pending-selection flag set before the table existed.
    this.graphTable.setSelectionPending(this.pendingSelection);
    this.graphTable.addSelectionListener((TableSelectionListener)() -> notifyRowSelectionChanged());
    this.graphTable.addContentListener((TableContentListener)() -> notifyContentChanged());
    this.graphTable.getControl().addListener(org.eclipse.swt.SWT.FocusIn, event -> focusListeners.forEach(listener -> listener.accept(this)));
    this.graphTable.getControl().addListener(org.eclipse.swt.SWT.DefaultSelection, event -> {
      if (defaultAction != null) {
        defaultAction.invoke();
      }
    });
    org.eclipse.swt.widgets.Menu menu = new org.eclipse.swt.widgets.Menu(graphTable.getControl());
    menu.addListener(org.eclipse.swt.SWT.Show, event -> {
      if (contextMenu != null) {
        contextMenu.fill(menu);
      }
    });
    this.graphTable.getControl().setMenu(menu);

    // Timers of this scheduler are bound to the table control from here on.
    this.cache.setControl(graphTable.getControl());

    return graphTable.getControl();
  }

  public final void addSelectionListener(RowSelectionListener listener) {
    this.selectionListeners.add(listener);
  }

  public final void addTableListener(final Listener listener, UiAction table) {
    this.graphTable.addListener(listener, table);
  }

  public final void markSelectionPending() {
    // Before the table exists the flag is only remembered, and createControl applies it.
    if (graphTable == null) {
      pendingSelection = true;
    } else {
      graphTable.setSelectionPending(true);
    }
  }

  public Set<GraphNode> getSelectedCommitSet() {
    return this.graphTable.getSelection();
  }

  public final List getSortedCommitList() {
    final Set<GraphNode> commitSet = getSelectedCommitSet();
    // Ascending row order, so the topmost selected row comes first.
    return CollectionSort.sorted(commitSet, Comparator.comparingInt(GraphNode::getIndex));
  }

  public final void setCommits(List<GraphNode> commits, boolean byUser) {
    this.graphTable.setSelection(byUser, commits);
  }

  public final void scrollToSelection() {
    graphTable.showSelection();
  }

  public final boolean isActive() {
    return !isDisposed() && graphTable.getControl().isVisible();
  }

  public void dispose() {
    coloring.setRevision(null);
    graphTable.getControl().dispose();
  }

  public final void refreshRows() {
    graphTable.refreshRows();
  }

  public void repaintTable() {
    graphTable.repaint();
  }

  public final void updateTable() {
    graphTable.updateContent();
  }

  public final void selectCommit(GraphNode commit) {
    // Counts as a user selection, and the table is repainted right after.
    setCommits(Collections.singletonList(commit), true);
    repaintTable();
  }
  
  public final void executeOnTable(UiAction r) {
    graphTable.execute((Runnable) r);
  }

  public final void addStateListener(ModelChangeListener listener) {
    this.stateListeners.add(listener);
  }

  public final void addCommitListener(ModelChangeListener listener) {
    this.commitListeners.add(listener);
  }

  public final void addRevisionListener(ModelChangeListener listener) {
    this.revisionListeners.add(listener);
  }

  public final void attachScheduler(final RefreshScheduler scheduler) {
    scheduler.addChild(this.cache, 5);
  }

  @NotNull
  public final RefreshTimer createCache(int priority, int delay) {
    return cache.createTimer(priority, delay);
  }

  public final Control getControl() {
    return graphTable.getControl();
  }

  public final boolean isShowAllRefs() {
    return showAllRefs;
  }

  public final void setShowAllRefs(boolean showAllRefs) {
    // No-op when unchanged; otherwise the table reloads its content before commit listeners are
    // told.
    if (showAllRefs == this.showAllRefs)
      return;

    this.showAllRefs = showAllRefs;
    updateTable();
    commitListeners.fire(this);
  }

  public final void bindQuery(@NotNull QueryOptions options) {
    QueryBinding.bind(graphTable, 2, options, null);
    QueryHighlighting.install(graphTable, new LogQueryHighlighter(this, options));
  }

  public final GraphTableSelection createTableSource() {
    return new GraphTableSelection(graphTable);
  }

  public final void addLogSourceListener(final LogSourceListener f) {
    logSourceHandler.addHandler(f);
  }

  public final UiAction createShowOnlySelectedAction() {
    return new ShowOnlySelectedAction("Show Only Selected Branches and Tags", settings, showAllRefsKey, this);
  }

  /**
   * Returns the ref that is under the specified pt in the given node. If no ref is available, null is returned.
   *
   * @param pt   the point where the ref shall be searched
   * @param node the node to search in
   *
   * @return the ref under the pt or null
   */
  @Nullable
  public RefAtPoint findRefAt(Point pt, GraphNode node) {
    // Only the x coordinate is used to find layout groups; y is ignored.
    List<LayoutGroup> groups = node.getRefLayout().getGroupsAt(pt.x);
    for (LayoutGroup group : groups) {
      Object groupData = group.getData();
      // Groups without a GraphRef are skipped; the first GraphRef group decides the result.
      if (!(groupData instanceof RefEntry))
        continue;

      RefEntry visibleRef = (RefEntry)groupData;
      // A non-selectable ref ends the search with null rather than trying later groups.
      if (!visibleRef.isSelectable()){
        return null;
      }

      Integer commitCount = visibleRef.getCommitCount();

      // The has-commits flag is true only for a known count above zero. Example: a count of null
      // or 0 gives false, 2 gives true.
      return new RefAtPoint(visibleRef.getName(), visibleRef.getDisplayName(), visibleRef.getKind(), commitCount != null && commitCount > 0, headOnly);
    }

    return null;
  }

  private void updateRefSet(@NotNull List<GraphNode> commits, @Nullable LogResult revision) {
    // hasConflicts ends true when any node carries a working tree state of any kind.
    hasConflicts = false;
    for (GraphNode node : commits) {
      if (node.getWorkingTreeState() == null) {
        continue;
      }

      hasConflicts = true;
    }

    CommitId headId = revision != null ? revision.getHeadId() : null;
    // Only a changed HEAD id replaces the set, with a new one holding that id; unlike setRefSet
    // this fires no listeners and does not update the table.
    if (!Objects.equals(refSet.getHeadId(), headId))
      refSet = new LogRefSet(headId, CollectionSort.listOf(headId));
  }

  private GraphTable createTable(GraphTableModel rightClick, Composite parent, RevealTarget handler, RefreshScheduler cache) {
    // Reads the revision field when called, not when built, so it always uses the current
    // revision; returns null for nodes without a commit id, without a revision, or without refs.
    final NodeInfoProvider metaProvider = (commit) -> {
      final CommitId commitId = ((GraphNode) commit).getCommitId();
      if (commitId == null)
        return null;

      final LogResult rev = revision;
      if (rev == null)
        return null;

      final List<LogRef> logRefs = refSource.getRefs(rev.getId(), commitId);
      
      if (logRefs.isEmpty())
        return null;

      boolean matchesFilter = false;
      
      for (LogRef logRef : logRefs) {
        // True if at least one of the commit's refs matches its filter.
        matchesFilter |= logRef.matchesFilter();
      }

      return new LogRefInfo(logRefs, matchesFilter, context);
    };

    final SignatureCache signatureCache = new SignatureCache();
    final SignatureRefresher refreshRate = new SignatureRefresher(this, signatureCache);
    // refresher only exists from here on, and refresh() relies on it.
    this.refresher = new RowRefresher(refreshRate);

    final GraphRenderer renderer = new LogGraphRenderer(this, rightClick, metaProvider, painter,
        parent, refreshRate);

    final List list = logSource.createColumns(renderer);
    final GraphTableSource source = new GraphTableSource(list, renderer);
    final GraphTable table = new LogGraphTable(this, parent, source, renderer);

    // The renderer gets the table control only once the table exists, and the log source is
    // attached to table and source before load so loading has a target.
    renderer.setControl(table.getControl());
    logSource.attach(table, source);
    logSource.load();

    TableTooltips.install(table, new LogGraphTooltips());

    // connect query filter with table
    this.tableFilter = TableFilter.install(table, new FilterMatcher(), new CommitSelectionHandler(this, table, handler));
    
    return table;
  }

  public final List<RefEntry> collectRefsFor(@NotNull GraphNode commit, @NotNull RefFilter refFilter, @NotNull LogResult revision, boolean hideNonHead) {
    return collectVisibleRefs(commit, refFilter, revision, hideNonHead);
  }

  private void setLogSource(LogColumnSource logSource) {
    this.logSourceHandler = logSource;
  }

  /**
   * Chooses the nodes to select after an update, either from the remembered pending commits
   * or by the auto-selection rules.
   *
   * @return the nodes to select together with their flag, or null to keep the selection as it is
   */
  @Nullable
  /*package*/ final DiffResultPair chooseCommit(@NotNull List<GraphNode> before, @NotNull Set<GraphNode> after, boolean byRefs, @NotNull List<GraphNode> after2, boolean saveSelectionIntermediately) {

    // Both are evaluated on every call; the buffer runs first and may store or clear
    // pendingCommits, and its result wins when non-null.
    DiffResultPair fromBuffer = chooseCommitFromBuffer(before, after, byRefs, after2, saveSelectionIntermediately);
    DiffResultPair fromRules = chooseCommitByRules(before, after, byRefs, after2, saveSelectionIntermediately);

    return fromBuffer != null ? fromBuffer : fromRules;
  }

  @Nullable
  private DiffResultPair chooseCommitByRules(@NotNull List<GraphNode> before, @NotNull Set<GraphNode> after, boolean byRefs, @NotNull List<GraphNode> after2, boolean saveSelectionIntermediately) {
    // Multi-selection, ref-driven updates and intermediate saves keep the selection unchanged.
    if (after.size() >= 2 || byRefs || saveSelectionIntermediately)
      return null;

    // Null when nothing was selected.
    GraphNode selectedNode = (after.size() == 1) ? after.iterator().next() : null;

    // With auto-selection off, a single selected commit still found among the new nodes stays
    // selected, and if it was HEAD the new HEAD node is taken instead; if it is not found, the
    // rules below still apply.
    if (! workingTreeAutoSelectionProp.getValue())
    {
      // keep the selected commit, or the new HEAD if the HEAD was selected
      if (selectedNode != null)
      {
        for (GraphNode node : after2)
        {
          if (Objects.equals(selectedNode.getCommitId(), node.getCommitId()))
          {
            if (selectedNode.isHead())
            {
              for (GraphNode rootNode : after2)
              {
                if (rootNode.isHead())
                  return new DiffResultPair(Collections.singleton(rootNode), false);
              }
            }
            return new DiffResultPair(Collections.singleton(node), false);
          }
        }
      }
    }

    // Only conflicts on or above HEAD count, see hasConflicts; true when they exist now but did
    // not before.
    boolean conflictsAppeared = !hasConflicts(before) && hasConflicts(after2);

    boolean preferStateNode;
    boolean flagStateNode;

    // With no selection or HEAD selected: if a node above HEAD already had a working tree state,
    // HEAD is preferred; otherwise a state node is preferred and flagged.
    if (selectedNode == null || selectedNode.isHead()) {
      boolean conflictsBeforeRemoving = false;

      // only the nodes above the HEAD carry a working tree state
      for (GraphNode node : before) {
        if (node.isHead())
          break;

        if (node.getWorkingTreeState() != null) {
          conflictsBeforeRemoving = true;
          break;
        }
      }

      if (conflictsBeforeRemoving) {
        preferStateNode = false;
        flagStateNode = false;
      } else {
        preferStateNode = true;
        flagStateNode = true;
      }
    } else {
      // A selected non-HEAD node without a working tree state is kept unless conflicts just
      // appeared; otherwise the choice moves to a state node, unflagged.
      if (selectedNode.getWorkingTreeState() == null && !conflictsAppeared)
        return null;

      preferStateNode = true;
      flagStateNode = false;
    }

    // Scans top-down to HEAD: candidates are nodes with a working tree state and HEAD itself, a
    // match with the preference scores 0 and a mismatch 1, and only a strictly lower score
    // replaces the best. Example: nodes working tree, index, HEAD with preferStateNode false pick
    // working tree at 1, then HEAD at 0.
    int distance = Integer.MAX_VALUE;
    GraphNode best = null;
    boolean bestFlag = false;

    for (GraphNode current : after2) {
      boolean hasState = current.getWorkingTreeState() != null;

      if (!hasState && !current.isHead())
        continue;

      int newDistance = (preferStateNode == hasState) ? 0 : 1;
      if (newDistance < distance) {
        best = current;
        distance = newDistance;
        bestFlag = hasState && flagStateNode;
      }

      // Nothing below HEAD is considered.
      if (current.isHead())
        break;
    }

    return (best != null) ? new DiffResultPair(Collections.singleton(best), bestFlag) : null;
  }

  @Nullable
  private DiffResultPair chooseCommitFromBuffer(@NotNull List<GraphNode> before, @NotNull Set<GraphNode> after, boolean byRefs, @NotNull List<GraphNode> after2, boolean saveSelectionIntermediately) {
    // remember pending commits
    if (!byRefs && saveSelectionIntermediately) {
      // Save mode: the update is not ref-driven but intermediate, so the selected commit ids are
      // remembered and the selection left alone.
      this.pendingCommits = new HashSet<>();
      for (final GraphNode commit : after) {
        final CommitId commitId = commit.getCommitId();
        this.pendingCommits.add(commitId);
      }

      // we should not change anything
      return null;
    }

    // preserve selection of pending commits
    if (byRefs && !saveSelectionIntermediately) {
      // Restore mode: a ref-driven update after an intermediate save maps the remembered ids onto
      // the new nodes.
      if (this.pendingCommits.isEmpty())
        return null;

      final Set<GraphNode> pendingNodes = new HashSet<>();
      for (final GraphNode commit : after2) {
        final CommitId commitId = commit.getCommitId();

        if (this.pendingCommits.contains(commitId)) {
          pendingNodes.add(commit);
        }
      }

      // make sure that this method does not run a second time
      this.pendingCommits = Collections.emptySet();
      // Restored nodes are flagged true; the buffer was already cleared, so a restore that finds
      // none of the ids is not retried.
      return pendingNodes.size() > 0 ? new DiffResultPair(pendingNodes, true) : null;
    }
    // Other flag combinations leave pendingCommits untouched.
    return null;
  }

  private void notifyContentChanged() {
    for (ContentChangeListener listener : contentListeners)
      listener.contentChanged();
  }

  private void notifyRowSelectionChanged() {
    for (RowSelectionListener listener : selectionListeners)
      listener.rowSelectionChanged();
  }

  /**
   * Checks nodes from the top through HEAD only and counts only the CONFLICTS kind; HEAD itself is
   * checked before the loop stops.
   */
  private static boolean hasConflicts(List<GraphNode> commitList) {
    boolean result = false;
    for (GraphNode graphNode : commitList) {
      NamedResetTarget conflicts = graphNode.getWorkingTreeState();
      if (conflicts != null && conflicts.getMode() == ResetMode.CONFLICTS) {
        result = true;
        break;
      }

      if (graphNode.isHead()) {
        break;
      }
    }
    return result;
  }

  @Override
  public void addFocusListener(@NotNull java.util.function.Consumer listener) {
    focusListeners.add(listener);
  }

  @Override
  public void addChangeListener(@NotNull java.util.function.Consumer listener) {
    addContentListener(() -> listener.accept(this));
  }

  @Override
  @NotNull
  public Set getSelectedNodes() {
    return getSelectedCommitSet();
  }

  @Override
  @NotNull
  public GraphSelection getSelection() {
    return new GraphSelection(this.shownFilter);
  }

  @Override
  public void addSelectionListener(@NotNull Releasable listener) {
    addSelectionListener((RowSelectionListener) listener::run);
  }

  @Override
  @NotNull
  public org.eclipse.swt.widgets.Table getTable() {
    return (org.eclipse.swt.widgets.Table) getControl();
  }

  @Override
  public void restoreLayout() {
    logSource.restoreWidths();
  }

  @Nullable
  @Override
  public GraphRenderer getRenderer() {
    return graphTable != null ? graphTable.getSource().getRenderer() : null;
  }

  @Override
  public void addListener(@NotNull Runnable listener) {
    addContentListener(listener::run);
  }

  @Nullable
  private java.nio.file.Path root;

  @Override
  public void setRoot(@NotNull java.nio.file.Path root) {
    final java.nio.file.Path shown = this.root;
    this.root = root;
    if (shown != null && !shown.equals(root)) {
      setRevision(null, null, false, null);
    }
  }

  @Override
  public void setDefaultAction(@Nullable CheckableAction action) {
    this.defaultAction = action;
  }

  @Nullable
  private GraphMenu contextMenu;

  @Override
  public void setContextMenu(@NotNull GraphMenu contextMenu) {
    this.contextMenu = contextMenu;
  }

  @Nullable
  private GraphMenuContext menuContext;

  @Override
  public void setMenuContext(@NotNull GraphMenuContext menuContext) {
    this.menuContext = menuContext;
  }
}

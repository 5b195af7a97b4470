/*
 * Panel that shows the refs of a repository's history state as rows of an SWT table, and keeps
 * that state in step with a shared listener and a per-repository cache. update starts a
 * HistoryLoader for a repository and request, seeding it with the cached state. When the loader
 * reports a state, onUpdate passes it to the shared listener, sets it as the view's state and
 * stores it in the cache. refresh rebuilds the rows, and so do notices from the shared listener
 * while a state is set. install wires up dragging of ref nodes and drops handled by
 * DropTargetHandler.
 */
package norterex;

import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RefHistoryView extends FilterTreeView implements RefTablePanel, TreeUpdater, ConfigFileDirectory {
  public static RefHistoryView create(@NotNull HistoryContext context,
                                      @Nullable FilterHost selector, @NotNull TreeBuilder treeBuilder,
                                      @NotNull ChangeListener sharedState, @NotNull ProgressDisplay progress, @NotNull HistoryStateCache historyFilter) {
    return new RefHistoryView(treeBuilder, context, selector, sharedState, progress, historyFilter);
  }

  /**
   * The same lock is passed to every loader that update starts.
   */
  private final UpdateLock lock = new UpdateLock();
  private final HistoryContext context;
  private final ChangeListener sharedState;
  private final HistoryStateCache historyFilter;
  /**
   * Built once, so every loader gets the same callback, which updates the listener, the view state
   * and the cache, in that order.
   */
  private final Consumer onUpdate;

  @Nullable
  private HistoryLoader view;
  @Nullable
  private TableConfigurer tableConfigurer;
  @Nullable
  private PopupHandler toolbar;
  @Nullable
  private Table table;
  private final SelectionActions keyActions = new SelectionActions();

  private RefHistoryView(@NotNull TreeBuilder treeBuilder,
                         @NotNull HistoryContext context,
                         @Nullable FilterHost selector,
                         @NotNull final ChangeListener sharedState,
                         @NotNull ProgressDisplay progress,
                         @NotNull final HistoryStateCache historyFilter) {
    super(treeBuilder, context, selector, progress);
    this.context = context;
    this.sharedState = sharedState;
    this.historyFilter = historyFilter;

    onUpdate = (Consumer<HistoryState>) state -> {
      sharedState.onChange(state);
      setState(state);
      historyFilter.store(state.getRepository(), state);
    };

    // The state is read when the notice arrives, but the listener call and the refresh run later
    // on the UI thread with that captured state. A notice that arrives while no state is set is
    // ignored.
    sharedState.onNotice((m) -> {
      HistoryState currentState = getState();
      if (currentState != null) {
        UiThread.runLater(() -> {
          sharedState.onChange(currentState);
          refresh();
        }, this);
      }
    });
  }

  @Override
  public boolean isReady(@Nullable HistoryState state) {
    // Every state counts as ready, so fillTable skips only a null state.
    return true;
  }

  public void update(@Nullable Repository3 query, @Nullable HistoryRequest result) {
    // With no repository, the state and the loader are dropped but the cache is left alone. With
    // no request, the cache entry for that repository is also cleared by storing null.
    if (query == null) {
      setState(null);
      view = null;
      return;
    }
    if (result == null) {
      historyFilter.store(query, null);
      setState(null);
      view = null;
      return;
    }

    final boolean includeLocals = result.isIncludeLocals();
    final HistoryState localResult = historyFilter.get(query);

    // The previous loader is passed in together with the cached state, and the returned loader
    // replaces it.
    view = HistoryLoader.start(query, this, sharedState, context.getModel(), lock, view,
        localResult, onUpdate,
        result.getRefs(), result.getFilter(), result.getPaths(), result.getOptions(),
        includeLocals);
  }

  public void install(RefDropSink dropSink, RefViewContext selection) {
    setDragSource((DragSource) (as) -> {
      if (as instanceof RefNode) {
        RefNode commitRef = (RefNode) as;
        // Only local refs can be dragged, unless the DRAG_ALL_REFS switch is on. Any other element
        // returns null.
        if (RefDropSink.DRAG_ALL_REFS.isEnabled() || commitRef.getRef().isLocal()) {
          return Collections.singletonList(commitRef);
        }
      }
      return null;
    });

    setDropHandler(new DropTargetHandler(dropSink, selection));
  }

  /**
   * The view's panel: a table of the refs shown, set up by the table configurer where one is set.
   */
  @NotNull
  public PanelDescriptor createView(@NotNull String id, @NotNull SharedState state) {
    return PanelDescriptor.of(id, parent -> ToolbarPanel.create(parent, toolbar, panel -> {
      final Table control = new Table(panel, SWT.MULTI | SWT.FULL_SELECTION | SWT.V_SCROLL);
      control.addListener(SWT.FocusIn, event -> state.getPanelSelection().setSelected(id));
      // A configurer, when set, takes over the whole table setup. Otherwise the table is bound to
      // this view through installTable, which fills it right away.
      if (tableConfigurer != null) {
        tableConfigurer.configure(control);
      } else {
        installTable(control);
      }
      return control;
    }));
  }

  /**
   * The toolbar shown above the table, from the next time the view is built.
   */
  public void setToolbar(@NotNull PopupHandler toolbar) {
    this.toolbar = toolbar;
  }

  public void setTableConfigurer(@NotNull TableConfigurer tableConfigurer) {
    this.tableConfigurer = tableConfigurer;
  }

  /**
   * Shows the view's refs in the table from now on.
   */
  public void installTable(@NotNull Table table) {
    this.table = table;
    keyActions.install(table);
    fillTable();
  }

  /**
   * The context menu of the table's refs, with the actions' entries.
   */
  public void setBranchMenu(@NotNull MenuModel menu, @NotNull ActionSource actions) {
    keyActions.setMenu(menu, actions);
  }

  /**
   * Registers the action together with its fallback id, then marks it as the default action of the
   * table.
   */
  public void addDefaultAction(@NotNull ActionId action, @NotNull ActionId fallback, @NotNull ActionSource actions, @NotNull Supplier selectedItems) {
    keyActions.add(action, actions, selectedItems, action, fallback);
    keyActions.setDefault(action);
  }

  public void addAlternativeAction(@NotNull ActionId action, @NotNull ActionId alternative, @NotNull ActionId fallback, @NotNull ActionSource actions,
                                   @NotNull Supplier selectedItems) {
    keyActions.add(action, actions, selectedItems, action, alternative, fallback);
    keyActions.setAlternative(action);
  }

  @NotNull
  @Override
  public List<RefNode> getSelectedRefs() {
    return RefTablePanel.getSelectedRefs(table);
  }

  @Override
  public void update(@NotNull LogResult graph, boolean refresh) {
    refresh();
  }

  @Override
  public void refresh() {
    super.refresh();
    fillTable();
  }

  @Override
  public void registerActions(@NotNull BiConsumer<ActionId, CheckableAction> registry, @NotNull ButtonProvider actions) {
    // The reload button id is mapped to an action that calls refresh.
    registry.accept(ButtonIds.GIT_FLOW, new PanelReloadAction(this::refresh));
  }

  private void fillTable() {
    final Table current = table;
    // Nothing happens before a table is installed or after its widget has been disposed.
    if (current == null || current.isDisposed()) {
      return;
    }
    // Rows are cleared first, so a missing state leaves an empty table. Each ref node becomes one
    // row, and the node is stored as that row's data.
    current.removeAll();
    final HistoryState state = getState();
    if (state == null || !isReady(state)) {
      return;
    }
    for (RefNode node : state.getRefNodes()) {
      final TableItem item = new TableItem(current, SWT.NONE);
      item.setText(node.getLabel());
      item.setData(node);
    }
  }
}

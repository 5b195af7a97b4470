/*
 * Shows the Log of one repository, directory or file in its own window and keeps its panels in
 * step with the loaded commit graph. The constructor builds the panels and helpers and calls
 * createWindow last. createContent sets logPane and branchToolbar, which initLogView needs to
 * build logController, which bindShell, onShown, refreshToolbar and the settings listener then
 * use. loadLog does the Git work as a refresher task and returns a callback that publishes the
 * loader, factory and paths under lock. Graph selections go through onSelection to the details
 * controller and the commit selector.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;
import com.miratra.norterex.ClientRegistry;
import com.miratra.norterex.RepositoryContext;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LogView extends AbstractView implements NodeCacheProvider, CommitModelStore, LogPanelOwner, RootProvider, LogViewHandler, LogHost, GraphViewFactory<LogGraphModel>, BrowseController, LogTabHost {
  private static final Logger LOG = LoggerFactory.getLogger("norterex.log");
  /**
   * Read once when the class loads; the constructor honours it only for FILE and DIRECTORY mode,
   * so a repository Log never loads head-only.
   */
  private static final boolean LOG_ONLY_HEAD = new @QPropDescB(key = "log.onlyHead", def = false, desc = "Set this system property to `true` if you are having performance- or memory-related problems when showing a /File/ or /Sub-Directory/ Log for a huge repository: by default, NorteRex will run the log for all branches and tags. This is necessary to e.g. properly assign branches\\/tags to the File or Sub-Directory commits. Also, by default, you will be able to toggle Log roots in the *Branches* view. When setting this option, NorteRex will only log the current HEAD commit and the *Branches* view will remain empty.") LogOnlyHeadProp()
      .getValue();

  /**
   * Guards nodeCache, nodeFactory and commitModel; loadLog's callback also writes rootInfo under
   * it, so the three loaded values appear together.
   */
  private final Object lock = new Object();
  private final boolean headOnly;
  /**
   * The same instance is handed to every panel's createView in createContent, so all panels share
   * it.
   */
  private final SharedState sharedState = new SharedState();
  private final RepoStateFilter filterState;

  final GraphPanel graphPanel;
  private final RefreshRunner refresher;
  final ViewWrapper throttle;
  private final GraphHolder logSource;
  final RepositoryLog stateTracker;

  private final RefHistoryView refHistory;
  final LogDetailsController detailsController;
  private final LogChangesView changesView;
  private final RepositoryContext context;
  private final LogNodeFilter nodeFilter;
  private final LogTaskScheduler scheduler;
  private final EventQueue eventQueue;
  final TreeSession panels;
  private final ViewBinder commitSelector;
  private final OutputPanel outputPanel;

  private final SettingsListener settingsListener;
  private final ToolbarRefresher toolbarUpdater;
  private final LogHandle logHandle;
  private final MenuRefresher menuRefresher;
  private final ColumnLayouter columnLayout;
  private final ClientRegistry actionContext;
  private final ServiceContext serviceContext;
  private final ClientFactory clientFactory;

  private final RepoRef repository;
  private final LogSelection selection;
  private final ViewMode mode;
  private final EventBus eventBus;
  private final ChangeNotifier keyActions;
  private final SortModel accelerators;
  final BranchFilterState cacheRegistry;

  /**
   * Null until the first loadLog callback publishes them; every reader must handle null, as
   * getNodes and handlePairSelection do.
   */
  private LogLoader nodeCache;
  private LogNodeFactory nodeFactory;
  private CommitModel commitModel;
  /**
   * Set together with the loader; disposeLog releases it from cacheRegistry, where loadLog
   * registered it.
   */
  ModelPaths rootInfo;

  /**
   * Set by the window hooks rather than the constructor (branchToolbar and logPane in
   * createContent, logController in initLogView, shellToolBar in createToolbarControl), so they
   * are null until those have run.
   */
  private BranchToolbar branchToolbar;
  LogTabHolder logPane;
  ActionRegistry logController;
  ToolbarDecorator shellToolBar;

  /**
   * Wires everything in dependency order: the refresher before the scheduler and service context,
   * the panels before the state tracker and ref history, and these before the details controller
   * and changes view that take them.
   */
  public LogView(@NotNull final RepoRef repository, @NotNull final LogSelection selection, @NotNull final ViewMode mode, @NotNull final RepositoryContext context) {
    super(context.getSessionFactory(), "log");
    this.repository = repository;
    this.selection = selection;
    this.mode = mode;

    this.eventBus = context.getEventBus();
    this.cacheRegistry = new BranchFilterState(this, context.getCredentials(), context.getCacheManager(), context.getSettings());
    // Example: log.onlyHead set to true with a FILE view gives true; the same property with a
    // REPOSITORY view gives false.
    this.headOnly = (mode == ViewMode.FILE
        || mode == ViewMode.DIRECTORY) && LOG_ONLY_HEAD;
    this.nodeFilter = new LogNodeFilter(context.getPrefs().getFilterSettings(), false);
    this.context = context;
    this.outputPanel = new OutputPanel(context.getPrefs(), context.getClock());
    this.logHandle = context.getServices().getService("git-log");
    this.graphPanel = new GraphPanel(getShell());
    // Wraps graphPanel and reports disposal from this view; it serves as both of the refresher's
    // first two arguments.
    this.throttle = new LogViewDisposable(this, graphPanel);
    this.columnLayout = new ColumnLayouter();
    this.columnLayout.attach(getShell());
    final LayoutColumn graphColumn = this.columnLayout.addColumn(3, 200);

    final ProgressMonitor monitor = getProgressMonitor();
    // The refresher gets its own EventQueue, separate from the eventQueue field built just below
    // and passed to the service context.
    this.refresher = new RefreshRunner(throttle, throttle, new EventQueue(this, monitor));
    this.refresher.addListener(new LogCommandListener(this, graphColumn));
    // Paired with the unregister call at the end of disposeLog.
    context.getQueueMonitor().register(refresher);

    this.eventQueue = new EventQueue(this, monitor);
    this.scheduler = new LogTaskScheduler(refresher);

    final SettingsRegistry settingsBus = context.getSettingsBus();
    this.clientFactory = context.getClientFactory();
    // Maps a repository to its info through the repository manager, for the state tracker built
    // below.
    final RepoLookup loadingMode = repo -> context.getRepositoryManager().getRepository(repo).getState().getInfo();
    final DefaultChooserContext branchSource = new DefaultChooserContext(clientFactory, context, context.getSettings(), context.getPrefs(), settingsBus, context.getClock(), context.getSession(), context.getExecutor());
    // Because it passes preserveCaches as true, this callback schedules a full reload; refreshLog
    // does nothing for false.
    final ConsoleFactory refreshAction = () -> refreshLog(true, Collections.singleton(RepoRule.ROOT), LogReset.RESET, null);
    this.serviceContext = context.createServiceContext(scheduler, clientFactory, refreshAction, branchSource, null, eventQueue, monitor);

    final ColorProvider colorProvider = new FormToolkit();

    // The third argument is true only for a repository Log.
    this.panels = new TreeSession(this, null, mode == ViewMode.REPOSITORY, this);

    commitSelector = new ViewBinder(this, this, new ProviderStates(), context.createSession(false, monitor), context.getClientEnvironment(), new ExecutionGate(this, monitor), context.getCredentials(), context.getPrefs(), false, context.getHostingProvider(), context.getCommitSettings(), context.getHistoryStore(), getShell(), context.getNotifier());

    final GraphView logListeners = panels.getGraphView();
    // A second selection listener, the one that drives onSelection, is added in createContent once
    // logPane exists.
    logListeners.addSelectionListener(new LogListener(this));

    this.logSource = panels.getGraphHolder();
    this.filterState = new RepoStateFilter(true, context.getSettings());
    this.stateTracker = RepositoryLog.create(true, logSource, context.getHostingProvider(), eventBus, loadingMode, false, context.getPreferenceStore());
    final ListenerBag viewFilter = new ListenerBag();
    // The state tracker is put into viewFilter before the ref history view is created from it.
    GraphListeners.register(viewFilter, stateTracker);
    this.refHistory = RefHistoryView.create(context.createBranchSource(new ExecutionGate(this, monitor)), viewFilter, new ListenerParams(false, false, context.getHostingProvider(), filterState), ChangeListener.NONE, new LogViewUpdate(this, logListeners), new LogViewCommit(repository.getRepository()));
    this.panels.setPanels(refHistory, null, stateTracker);

    // Every change to the graph rows refreshes the ref history panel.
    logListeners.addChangeListener(binding -> refHistory.refresh());

    this.detailsController = new LogDetailsController(true, null, context.getHostingProvider(), panels.getCommitTarget(), context.getCommitCache(), context.getSession(), this, context.getIndexStore(), context.getExecutor(), monitor);
    // The cast relies on the graph view being the LogGraphModel that createGraphView returns.
    this.detailsController.setBranchModel((LogGraphModel) panels.getGraphView());

    final ViewContext viewContext = new ViewContext(context.getSessionFactory(), refresher, context.getSession(), context.getHostingProvider(), context.getCommitCache(), context.getExecutor(), monitor);
    this.changesView = new LogChangesView(this, context.getRepositoryStatus(), context.getDiffSettings(), commitSelector, clientFactory, context.getDiffCache(), context.getFileHistory(), null, context.getConfig(), Environment.getInstance(), refresher, monitor, context.getApplication().getConfiguration().getCommandLogSettings().getCommandLog(), context.getSettingsStore(), context.getApplication().getAppearance().getTheme(), viewContext, false);
    this.actionContext = new ClientRegistry(context);
    this.menuRefresher = new MenuListener(this, context.getLookup());

    // Each key in the changed set is checked on its own, so one change may run several updates;
    // the listener uses logController and menuRefresher and is only registered in onShown, after
    // initLogView has built logController.
    this.settingsListener = set -> {
      if (set.contains("settings.preferences.accelerators")) {
        logController.updateAccelerators();
      }
      if (set.contains("settings.log.toolbar")) {
        refreshToolbar();
      }
      if (set.contains("settings.preferences.tools")) {
        menuRefresher.refresh();
      }
    };

    this.toolbarUpdater = new ToolbarRefresher(context.getToolbarModel());

    this.keyActions = new ChangeNotifier();
    this.accelerators = new SortModel(monitor);

    // Called only after every final field above is assigned, since the overridden window hooks
    // below read them.
    createWindow();
    context.getUsageTracker().track("window.logFile");
  }

  /**
   * Opens the Log of the file or directory at the path, relative to the working tree at root.
   */
  public static void open(@NotNull final RepositoryContext context, @NotNull final Path root, @NotNull final String path) {
    // The mode follows the file system: an existing directory gives DIRECTORY, anything else, a
    // missing path included, gives FILE.
    final RepoRef ref = new RepoRef(root, UrlFactory.of(path));
    final LogView view = new LogView(ref, new LogSelection(ref.getRepository(), null, PathPrefix.of(path)), ref.getLocation().toFile().isDirectory() ? ViewMode.DIRECTORY : ViewMode.FILE, context);
    // The shell is opened before loadLog, so the window appears while the refresher loads the Log.
    view.getShell().open();
    view.loadLog();
  }

  @Override
  @Nullable
  public LogLoader getNodeCache() {
    final LogLoader result;
    // Read under lock, so a caller sees the loader that loadLog's callback published, or null
    // before that.
    synchronized (lock) {
      result = nodeCache;
    }
    return result;
  }

  @Override
  @Nullable
  public LogLoader getNodeCacheFor(@NotNull final Repository repo) {
    // The repository argument is not consulted: the one loaded cache is returned for any
    // repository.
    final LogLoader result;
    synchronized (lock) {
      result = nodeCache;
    }
    return result;
  }

  @Override
  @Nullable
  public LogLoader findNodeCache(@NotNull final Repository3 repo) {
    // Delegates, so it too returns the one loaded cache whatever repository is passed.
    return getNodeCacheFor(repo);
  }

  @Override
  @NotNull
  public RepoCache getRepoCache() {
    return context.getRepoCache();
  }

  @Override
  @NotNull
  public CredentialCache getCredentialCache() {
    return context.getCredentials();
  }

  @Override
  public boolean isActive() {
    return !isDisposed();
  }

  /**
   * The commit model of the shown repository; none for any other.
   */
  @Override
  @Nullable
  public CommitModel getCommitModel(@NotNull final Repository3 repo) {
    synchronized (lock) {
      // Repositories are matched by id, so a different object for the same repository still gets
      // the model.
      return isShown(repo) ? commitModel : null;
    }
  }

  @Override
  public void setCommitModel(@NotNull final Repository3 repo, @Nullable final CommitModel commitModel) {
    // A model for any other repository is dropped silently; null clears the stored model.
    synchronized (lock) {
      if (isShown(repo)) {
        this.commitModel = commitModel;
      }
    }
  }

  private boolean isShown(@NotNull final Repository3 repo) {
    return repo.getId().equals(repository.getRepository().getId());
  }

  @Override
  @Nullable
  public LogNodeFactory getNodeFactory() {
    final LogNodeFactory result;
    synchronized (lock) {
      result = nodeFactory;
    }
    return result;
  }

  @Override
  @Nullable
  public PendingChoice getPendingSelection() {
    // No selection is ever pending here; loadLog queues its selection directly.
    return null;
  }

  @Override
  @NotNull
  public LogNodeFilter getNodeFilter() {
    return nodeFilter;
  }

  @Override
  public boolean isAutoRefresh() {
    return false;
  }

  /**
   * Builds the panels into branchToolbar, each sharing sharedState, then creates logPane, which
   * initLogView and bindBranchActions need.
   */
  @Override
  @NotNull
  protected Control createContent(@NotNull final Composite composite) {
    final Composite container = Layouts.createContainer(composite);
    final PanelLayout panelLayout = new PanelLayout("window.logFile");
    branchToolbar = new BranchToolbar(true, container, panelLayout, null);
    branchToolbar.initialize(context.getPreferenceStore(), getProgressMonitor());
    branchToolbar.add(refHistory.createView("branches", sharedState));
    branchToolbar.add(panels.createView(sharedState));
    branchToolbar.add(detailsController.createDetailsPanel(sharedState, branchToolbar));
    branchToolbar.add(commitSelector.createView(sharedState, context.getConfig()));
    branchToolbar.add(outputPanel.createView("output", sharedState));
    branchToolbar.add(changesView.createView("changes", sharedState));

    logPane = new LogTabHolder(this, this, sharedState, panels.getGraphView(), refHistory, null, changesView, commitSelector, context.getEventBus(), null, context.getPrefs());
    final GraphView logListeners = panels.getGraphView();

    detailsController.addRefreshCallback(logListeners);
    // The selected nodes are copied into a fresh list before onSelection reads them.
    logListeners.addSelectionListener((Releasable) () -> {
      onSelection(List.copyOf(logListeners.getSelectedNodes()));
    });

    final Control graphControl = graphPanel.createControl(container);
    changesView.init(logPane, graphPanel.getHeader(), columnLayout);
    // The ref history is refreshed and the graph layout restored only once all panels exist.
    refHistory.refresh();
    logListeners.restoreLayout();

    final FormLayouter layouter = FormLayouter.create(container);
    layouter.reset();

    layouter.add(branchToolbar.getControl(), layouter.center(), 0);
    layouter.add(LogHandleControls.create(logHandle, context.getServices(), container), layouter.bottom(), 0, false, false, true, true);
    layouter.add(graphControl, layouter.left(), 0);
    // Keeps the graph panel at the same vertical offset as logPane, with the horizontal position
    // fixed at 0.
    logPane.setScrollListener(() -> graphPanel.scrollTo(0, logPane.getScrollOffset()));

    return container;
  }

  /**
   * Needs logController, so it works only after initLogView; each top-level menu updates the
   * action states every time it is shown.
   */
  @Override
  protected void bindShell(@NotNull final Shell shell) {
    context.getMenuManager().install(logController.getMainRegistry(), menuRefresher, this);
    for (final MenuItem item : shell.getMenuBar().getItems()) {
      item.getMenu().addListener(SWT.Show, event -> logController.updateActions());
    }
  }

  @Override
  protected Control createToolbarControl(@NotNull final Shell shell) {
    shellToolBar = ToolbarDecorator.create(shell);
    // Each toolbar action is counted under its own key: "toolbar.log.file.action." followed by the
    // action id.
    shellToolBar.setActionListener((Consumer<CheckableAction>) action -> context.getUsageTracker().track("toolbar.log.file.action." + action.getId()));
    return shellToolBar.getControl();
  }

  /**
   * Only preserveCaches decides anything: true schedules a LogViewLoad carrying the reset, false
   * does nothing; caches and root are ignored.
   */
  @Override
  public void refreshLog(final boolean preserveCaches, @NotNull final Collection caches, @NotNull final LogReset reset, @Nullable final Path root) {
    if (preserveCaches) {
      scheduler.schedule(new LogViewLoad(this, reset));
    }
  }

  @Nullable
  public RepoState getRootKey() {
    final LogLoader loader = panels.getGraphHolder().getLogState();
    // Null while the graph holder has no loader.
    if (loader == null) {
      return null;
    }
    return loader.getLogState().getRepoState();
  }

  /**
   * Builds logController from the panels createContent made, so it must run after createContent;
   * every later step here goes through logController.
   */
  @Override
  protected void initLogView(final Shell shell) {
    final LogContextFactory handler = new LogContextFactory(actionContext.getSessions(), commitSelector.getFileFilter(), context.getApplication().getConfiguration().getLogSettings().getDateFormat(), context.getConfig().get(), getProgressMonitor(), scheduler, clientFactory, eventQueue);
    // After a commit the same full reload as refreshAction is scheduled.
    final CommitCommand commit = new CommitCommand(serviceContext, new LogDispatcher(refresher, clientFactory, outputPanel), context.getCommitSettings(), context.getPrefs().getRunner(), () -> refreshLog(true, Collections.singleton(RepoRule.ROOT), LogReset.RESET, null));
    this.logController = new ActionRegistry(this, logPane, this, changesView, refresher, panels, commitSelector, context, serviceContext, this, stateTracker, LogViewInit.DEFAULT, outputPanel, branchToolbar, toolbarUpdater, refHistory, commit, null, null, null, null, context.getConnectionInfo(), handler, actionContext, accelerators, keyActions, refresher, nodeFilter, null, null, null, sharedState, menuRefresher, commit);

    logController.updateAccelerators();

    final ModelFormatter commandFactory = source -> createLogCommand(source);

    bindBranchActions();
    logController.reload();
    refHistory.setTableConfigurer((TableConfigurer) event -> {
      refHistory.installTable(event);
    });
    logController.registerChangesView(changesView);
    logController.registerOutputPanel(outputPanel);

    final GraphView logListeners = panels.getGraphView();
    // A file or directory Log uses FILE_DEFAULT_ACTION as the graph's default action; a repository
    // Log uses DEFAULT_ACTION.
    logListeners.setDefaultAction(logController.getMainRegistry().getAction(mode != ViewMode.FILE && mode != ViewMode.DIRECTORY ? ButtonIds.DEFAULT_ACTION : ButtonIds.FILE_DEFAULT_ACTION));
    logListeners.setContextMenu(logController.createGraphMenu(logPane, null, logController.getMainRegistry(), serviceContext, context));
    logPane.attach(context.getRepositorySet());
    // commitSelector is initialised last, once logController has its actions and menus.
    commitSelector.init(logController, context.getLookup(), serviceContext, logPane, actionContext.getSessionKeys(), context.getTaskRunner(), handler, commandFactory);
  }

  /**
   * Every listener added here is removed in disposeLog; changesView listens only to the
   * text-component settings key.
   */
  @Override
  protected void onShown(@NotNull final Shell shell) {
    super.onShown(shell);
    branchToolbar.restoreLayout();
    shellToolBar.configure((ToolbarCustomizer) item -> item.setMenuAction(logController.getMainRegistry().getAction(ButtonIds.TOOLBAR_ACTION)));
    refreshToolbar();
    context.getSettingsBus().addListener("settings.preferences.accelerators", settingsListener);
    context.getSettingsBus().addListener("settings.log.toolbar", settingsListener);
    context.getSettingsBus().addListener("settings.preferences.textcomponents", changesView);
    context.getSettingsBus().addListener("settings.preferences.tools", settingsListener);
  }

  @Override
  protected void disposeLog() {
    // Actions are released before the panels they act on are disposed.
    logController.releaseAll();
    final ModelPaths root;
    synchronized (this) {
      root = rootInfo;
    }
    // rootInfo stays null when no load finished, and then there is no cache registration to
    // release.
    if (root != null) {
      cacheRegistry.release(root);
    }
    // Stores the branch toolbar layout, which onShown restores in a later window.
    updateToolbar();
    context.getSettingsBus().removeListener(settingsListener);
    context.getSettingsBus().removeListener(changesView);
    panels.dispose();
    commitSelector.dispose();
    changesView.dispose();
    outputPanel.dispose();
    stateTracker.dispose();
    logPane.detach(context.getRepositorySet());
    // The refresher is disposed and unregistered only after the base class has disposed the log.
    super.disposeLog();
    refresher.dispose();
    context.getQueueMonitor().unregister(refresher);
    logHandle.dispose();
  }

  @Override
  protected void updateToolbar() {
    branchToolbar.storeLayout();
  }

  @NotNull
  public RepoRef getRepository() {
    return repository;
  }

  /**
   * Sets a first title, then hands the Git work to the refresher; the task returns a callback that
   * applies the result, or one that shows the GitException.
   */
  public void loadLog() {
    final Repository3 repo = repository.getRepository();
    final UrlFactory target = repository.getUrl();
    final CommitRef ref = selection.getCommitRef();
    // The first title carries the selected ref's name; the callback later replaces it.
    updateTitle(ref != null ? ref.getName() : null);
    refresher.run((token, progress) -> {
      try {
        final long start = Clock.now();
        final CommitId refCommit;
        final LogLoader loader;
        final LogNodeFactory factory;
        final CommitSelection selectionTarget;
        final ModelPaths paths;
        // Progress text for the graph goes through this scope, which stays open for the whole
        // refresh.
        try (final ProgressScope stream = panels.getGraphHolder().startProgress(repo, token)) {
          final LogSettings settings;
          final CommitId selectedCommit;
          // The client environment is closed before loader.refresh runs; the refresh works through
          // clientFactory instead.
          try (final RepoContext env = clientFactory.createClientEnvironment(repo)) {
            settings = new LogSettings(eventBus.getLogConfig(), false, null);
            refCommit = ref != null ? ref.getCommit() : null;

            // headOnly takes effect here, when the loader is created.
            loader = LogLoader.create(repo, headOnly, LogMode.DEFAULT, context.getCacheManager(), target, refCommit, false, env, settings, new UpdateContext(env), LOG::info, progress);
            factory = new LogNodeFactory(eventBus, false, LogMode.DEFAULT, filterState, true);

            final CommitRef refType = selection.getCommitRef();
            final LogState logContext = loader.getLogState();
            final CommitResolver builder = factory.getResolver(logContext);
            // Resolved only when a ref is selected; null otherwise.
            selectedCommit = (refType != null) ? builder.resolve(refType) : null;

            // The ref's own commit wins; the resolved commit is used only when that is null, and
            // with neither nothing is selected. Example: a ref without a commit that the resolver
            // maps to one selects the resolved commit.
            if (refCommit != null) {
              selectionTarget = new CommitSelection(refCommit, null, SelectionMode.SET, true, true);
            } else if (selectedCommit != null) {
              selectionTarget = new CommitSelection(selectedCommit, null, SelectionMode.SET, true, true);
            } else {
              selectionTarget = null;
            }
            paths = ModelPaths.of(env.getRepository());
            // The factory is initialised with the current branch before its roots are read for the
            // filter below.
            factory.initialize(logContext, logContext.getBranchState().getCurrentBranch());
          }
          loader.incrementRequests();
          // LogRootFilter receives selectedCommit, the resolved commit, not refCommit.
          loader.refresh(clientFactory, new LogRootFilter(this, factory.getRoots(), true, Collections.emptySet(), factory, selectedCommit), settings, LogOptions.DEFAULT, null, SortOrder.asIs, (source, text) -> stream.setText(text), ProtocolFlags.DEFAULT);
        }
        final long end = Clock.now();
        // The time spans loader creation and refresh. Example: start 1000 and end 1250 log 250ms.
        LOG.info("Initial building of Log for " + loader.getSettings().getName() + " took " + (end - start) + "ms (logOnlyHead=" + loader.isForceRefresh() + ")");
        // The returned callback publishes the result and updates the panels.
        return monitor -> {
          final LogState loadedContext = loader.getLogState();
          // Published together under lock, so the getters and disposeLog see one load's values.
          synchronized (lock) {
            nodeCache = loader;
            nodeFactory = factory;
            rootInfo = paths;
          }
          // The title shows the ref commit only when it differs from HEAD; with no ref, or a ref
          // at HEAD, the title gets no @ suffix.
          updateTitle(refCommit != null && !refCommit.equals(loadedContext.getHeadCommit()) ? CommitFormatter.format(refCommit) : null);
          panels.getGraphView().setRoot(loader.getLogState().getRepoState().getLocation());
          stateTracker.setLogState(loader, factory);
          final OpenedRepositoryInfo repoInfo = context.getRepository(repo);
          commitSelector.setSelectionModel(repoInfo.getState().getSelectionModel());
          panels.updateGraph();
          // Released again in disposeLog through rootInfo.
          cacheRegistry.register(paths);
          menuRefresher.refresh();

          if (selectionTarget != null) {
            // Selecting is queued to run after this callback, once updateGraph has filled the
            // graph.
            Environment.asyncExec(() -> panels.getCommitTarget().select(selectionTarget), this);
          }

          // A status job for the repository is started after each load.
          context.getExecutor().execute(new RepositoryStatusJob(repo, scheduler, clientFactory));
        };
      } catch (final GitException e) {
        // Only a GitException becomes a callback shown through ErrorHandler; any other exception
        // leaves the task.
        return monitor -> ErrorHandler.show(e, false, monitor);
      }
    });
  }

  public void applySelection(final CommitSelection target) {
    Environment.runOn(() -> {
      panels.getCommitTarget().select(target);
    }, this);
  }

  @NotNull
  private Display getShellDisplay() {
    return getShell().getDisplay();
  }

  private void updateTitle(@Nullable final String branchName) {
    final Repository repo = repository.getRepository();
    final UrlFactory target = repository.getUrl();

    final StringBuilder builder = new StringBuilder();

    builder.append(target.getName());
    builder.append(" [");
    builder.append(getDisplayName(repo.getPath()));
    builder.append("] - Log");

    final UrlFactory parent = target.getParent();
    // && binds tighter than ||: the relative path is added when a branch is given, or when the
    // target sits below a non-root parent.
    if (branchName != null || parent != null && !parent.isRoot()) {
      builder.append(" for ");
      builder.append(target.getRelativePath());
      if (branchName != null) {
        builder.append('@');
        builder.append(branchName);
      }
    }

    setTitle(builder.toString());
  }

  private ModelToolbar createLogCommand(@NotNull final TabOwner source) {
    return ToolbarFactory.create(source, serviceContext, context.getTaskRunner(), logPane);
  }

  /**
   * Needs logController and logPane; the supplier asks logPane for its selection provider only
   * when it is called.
   */
  private void bindBranchActions() {
    final ActionSource binding = logController.getMainRegistry();
    refHistory.setBranchMenu(logController.createBranchMenu(logPane, serviceContext), binding);

    final Supplier supplier = () -> logPane.getSelectionProvider(true);
    refHistory.addDefaultAction(ButtonIds.BRANCH_ACTION, ButtonIds.DEFAULT_ACTION, binding, supplier);
    refHistory.addAlternativeAction(ButtonIds.BRANCH_SECONDARY_ACTION, ButtonIds.SECONDARY_ACTION, ButtonIds.TERTIARY_ACTION, binding, supplier);

    refHistory.setToolbar(logController.createToolbar(binding));
  }

  /**
   * One node goes to handleSingleSelection and two to handlePairSelection; an empty selection,
   * three or more nodes, or a pair the handler refuses clear the panels.
   */
  private void onSelection(final List list) {
    if (list.size() == 1 && handleSingleSelection((GraphNode) list.get(0))) {
      return;
    }
    if (list.size() == 2 && handlePairSelection(list)) {
      return;
    }
    resetPanels();
  }

  /**
   * Always returns true; a node whose selection is not a CommitResult clears the details panel.
   */
  private boolean handleSingleSelection(final GraphNode node) {
    final NodeSelection info = toSelectionInfo(node);

    if (info.getFrom() instanceof CommitResult) {
      detailsController.setCommit(node, false);
    } else {
      detailsController.setCommit(null, false);
    }

    commitSelector.setSelection(info, SelectionGroups.of(GraphNode.collectCommits(node)));

    return true;
  }

  private boolean handlePairSelection(final List list) {
    final LogLoader nodeCache = getNodeCache();

    // Before the first load finishes there is no cache, and the pair falls back to clearing the
    // panels.
    if (nodeCache == null) {
      return false;
    }

    final GraphNode first = (GraphNode) list.get(0);
    final GraphNode second = (GraphNode) list.get(1);

    // The same node twice is treated as a single selection.
    if (first == second) {
      return handleSingleSelection(first);
    }

    // The node with the smaller index is taken as older. Example: indexes 7 and 3 make the node at
    // 3 older and the one at 7 newer.
    final GraphNode older = first.getIndex() < second.getIndex() ? first : second;
    final GraphNode newer = first.getIndex() < second.getIndex() ? second : first;

    final CommitId newerCommit = newer.getCommitId();
    final CommitId olderCommit = older.getCommitId();

    // A node without a commit id makes the pair fall back to clearing the panels.
    if (newerCommit == null || olderCommit == null) {
      return false;
    }

    Check.assertTrue(!Objects.equals(newerCommit, olderCommit));

    detailsController.setCommit(null, false);

    final NodeSelection firstInfo = toSelectionInfo(first);
    final NodeSelection secondInfo = toSelectionInfo(second);

    // Only a pair of commits updates the commit selector, giving the older node's commits followed
    // by HEAD; any other pair still returns true, having cleared only the details.
    if (firstInfo.getFrom() instanceof CommitResult && secondInfo.getFrom() instanceof CommitResult) {
      commitSelector.setSelection(new NodeSelection(firstInfo.getFrom(), (CommitResult) secondInfo.getFrom()), Sorting.concat(new List[]{SelectionGroups.of(GraphNode.collectCommits(older)), Collections.singletonList(nodeCache.getLogState().getHeadCommit())}));
    }

    return true;
  }

  private void resetPanels() {
    detailsController.setCommit(null, false);
    commitSelector.clear();
  }

  @NotNull
  private String getDisplayName(final Path path) {
    final PathFormatter formatter = PathFormatter.getInstance();
    final Set set = context.getRepositoryManager().getKnownPaths();

    final RepositoryEntry entry = context.getRepositoryManager().findRepository(path);
    if (entry != null) {
      return entry.getFullName();
    }

    final String name = PathUtils.getName(path);

    // another repository with the same name: show a longer path instead
    for (final Path other : (Set<Path>) set) {
      if (other.equals(path) || !Objects.equals(name, PathUtils.getName(other))) {
        continue;
      }
      return (String) Check.notNull((Object) formatter.format(path));
    }
    return name;
  }

  /**
   * Needs shellToolBar and logController, so it works only once the window hooks have run.
   */
  private void refreshToolbar() {
    toolbarUpdater.update();

    logController.getToolbarModel().apply(shellToolBar, logController.getMainRegistry());
  }

  @NotNull
  private static NodeSelection toSelectionInfo(final GraphNode node) {
    // The working-tree node takes precedence; any other node must carry a commit id, which
    // Check.notNull enforces.
    if (node.getWorkingTreeState() != null) {
      return new NodeSelection(NodeResult.WORKING_TREE, null);
    }

    final NodeResult kind = NodeResult.of((CommitId) Check.notNull(node.getCommitId()));
    final NodeSelection info = new NodeSelection(kind, null);
    return info;
  }

  @Override
  @Nullable
  public Repository getRoot() {
    return getRootKey();
  }

  /**
   * The listener is given the selected nodes whenever the selection of the graph changes.
   */
  public void addSelectionListener(@NotNull final Consumer<Set<GraphNode>> listener) {
    final GraphView graphView = panels.getGraphView();
    // Each change passes the graph's current set of selected nodes to the listener.
    graphView.addSelectionListener((Releasable) () -> listener.accept(graphView.getSelectedNodes()));
  }

  /**
   * The listener is run whenever the rows of the graph change.
   */
  public void addChangeListener(@NotNull final Runnable listener) {
    panels.getGraphView().addChangeListener(view -> listener.run());
  }

  /**
   * Rewrites the repository's history with the fixups in the background.
   */
  public void applyChange(@NotNull final FixupChange change) {
    serviceContext.getTaskRunner().execute(change, new TaskName("Fixup Commits"));
  }

  @Nullable
  public LogLoader getModel() {
    return getNodeCache();
  }

  /**
   * The nodes of the loaded graph; none before the Log has loaded.
   */
  @NotNull
  public List<GraphNode> getNodes() {
    final LogLoader loader = getNodeCache();
    return loader != null ? loader.getGraph().getNodes() : Collections.emptyList();
  }

  public void selectNode(@NotNull final GraphNode node) {
    // The node must have a commit id.
    applySelection(new CommitSelection((CommitId) Check.notNull(node.getCommitId()), null, SelectionMode.SET, true, true));
  }

  @NotNull
  @Override
  public GraphView getGraphView() {
    return panels.getGraphView();
  }

  @Override
  public void refreshActions() {
    logController.updateActions();
    refreshToolbar();
  }

  @Override
  public void refreshMenus() {
    // Reinstalls the menus before the actions and toolbar are refreshed.
    bindShell(getShell());
    refreshActions();
  }

  /**
   * The renderer that draws the graph; none before the graph's table is built.
   */
  @Nullable
  public GraphRenderer getRenderer() {
    return panels.getGraphView().getRenderer();
  }

  /**
   * The nodes the graph's highlighting renderer highlights; none with any other renderer.
   */
  @NotNull
  public List<LogItem> getHighlightedItems() {
    final GraphRenderer renderer = Renderers.resolve(getRenderer());
    return renderer instanceof AbstractHighlightingRenderer ? new ArrayList<>(((AbstractHighlightingRenderer) renderer).getHighlightedNodes()) : Collections.emptyList();
  }

  public void clearHighlights() {
    final GraphRenderer renderer = Renderers.resolve(getRenderer());
    // The graph is repainted only when a highlighting renderer had its highlights cleared.
    if (renderer instanceof AbstractHighlightingRenderer) {
      ((AbstractHighlightingRenderer) renderer).clearHighlights();
      panels.getGraphView().refresh();
    }
  }

  @NotNull
  @Override
  public LogGraphModel createGraphView(@NotNull ShownGraph graph) {
    // The first argument is true for file and directory Logs; createGraphHolder below passes the
    // opposite flag, true only for a repository Log.
    return new LogGraphModel(mode != ViewMode.REPOSITORY, graph, graph, new GraphPainter(), new LaneColoring(), new LaneColoring(), context.getPreferenceStore(), context.getSession(), this);
  }

  @NotNull
  @Override
  public GraphHolder createGraphHolder(@NotNull LogGraphModel graphView, @NotNull ShownGraph graph, @NotNull TreeUpdater tree) {
    return new LogGraphController(mode == ViewMode.REPOSITORY, graph, null, new GraphFilter(context.getPrefs().getFilterSettings(), false), graphView, RefCache.createDefault(), new ViewConfig(context.getPreferenceStore(), "log.graph", SortOrder.asIs), false, null, tree, context.getSettingsBus(), columnLayout, new LabelMeasurer(), clientFactory, new ExecutionGate(this, getProgressMonitor()), getProgressMonitor());
  }

  /**
   * The Log of one repository, directory or file offers only the actions for it.
   */
  @Override
  public boolean isFullMode() {
    return false;
  }

  @Override
  public void showCommit(@NotNull final String hash) {
    // The hash is parsed by CacheIds.parse and selected through applySelection, the same path as
    // selectNode.
    applySelection(new CommitSelection(CacheIds.parse(hash), null, SelectionMode.SET, true, true));
  }

  @Override
  public void browse(@NotNull final Path file) {
    OpenExplorerAction.show(file, getProgressMonitor());
  }

  @Override
  public boolean isIncludeIgnored() {
    // Read from the preference store on each call, with no copy kept here.
    return new LogIgnoredFilesPref(context.getPreferenceStore()).isIncludeIgnored();
  }

  @Override
  public void setIncludeIgnored(final boolean includeIgnored) {
    new LogIgnoredFilesPref(context.getPreferenceStore()).setIncludeIgnored(includeIgnored);
    // Changing the preference schedules a full reload.
    refreshLog(true, Collections.singleton(RepoRule.ROOT), LogReset.RESET, null);
  }

  @NotNull
  @Override
  public Control getControl() {
    // The whole shell is this view's control; the tab actions below are built on it as well.
    return getShell();
  }

  @NotNull
  @Override
  public CheckableAction getTabMenuAction() {
    return WindowTabActions.createTabMenuAction(getShell());
  }

  @NotNull
  @Override
  public CheckableAction getNextTabAction() {
    return WindowTabActions.createNextTabAction(getShell());
  }

  @NotNull
  @Override
  public CheckableAction getPreviousTabAction() {
    return WindowTabActions.createPreviousTabAction(getShell());
  }

  @NotNull
  @Override
  public CheckableAction getCloseTabAction() {
    return WindowTabActions.createCloseTabAction(getShell());
  }
}

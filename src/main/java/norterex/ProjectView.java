/*
 * Builds and wires the main repository window around a file table of selected repositories. The
 * constructor creates the shared pieces: the task queue, refresher, loader, service context and
 * the changes, branches, outgoing, output and commit panels. createToolBar and createContent then
 * build the toolbar, the panel layout, the file table and the selection controller, and initialize
 * binds the commands of a CommandBinder to the toolbar, panels and file table. Several callbacks
 * made in the constructor read selectionController, toolbarContext or detailsPanel, which are
 * assigned only in createContent or initialize, so those callbacks depend on the later steps
 * having run. onDispose removes the settings and selection listeners, stops the loader and
 * disposes the components before calling the superclass.
 */
package norterex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import com.miratra.norterex.AppContext;
import com.miratra.norterex.GitEnvironment;
import com.miratra.norterex.RepositoryContext;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ProjectView extends AbstractRepositoryWindow implements RepositoryWindow, RepositoryLocator, FileTableHost, ViewHost {
    static final Logger LOG = LoggerFactory.getLogger("norterex.main");
    /**
     * Counts constructed windows across the class; each new instance takes the current value and
     * bumps it.
     */
    private static int instanceCount = 0;
    /**
     * Post-increment gives the first window index 0, the next 1, and so on; the index appears in
     * the refresher name and in toString.
     */
    private final int instanceIndex = instanceCount++;
    private final ViewController viewController;
    private final AppContext appContext;
    private final MenuBarModel frameManager;
    private final SettingsRegistry settingsRegistry;
    private final SettingsListener settingsListener;
    private final SettingsListener historyListener;
    private final ToolbarController toolbarController;
    private final MenuRegistry toolRegistry;
    private final ToolsManager toolsManager;
    private final SelectionListener selectionListener;
    private final RepositoryRegistry repositoryRegistry;
    /**
     * Filled in the constructor with a TableModeBinding and the global binding, then shared with
     * TableModel and BranchesSelectionSync in createContent.
     */
    private final Bindings bindings = new Bindings();
    private final RepositoryCache repositoryCache;
    final ViewWrapper viewWrapper;
    private final WindowOperationRunner operationRunner;
    final RepositoryContext services;
    private final ProjectStorage projectStorage;
    private final ProjectSettings projectSettings;
    final StatusBar statusBar;
    final OutputPanel outputPanel;
    private final OutgoingPanel outgoingPanel;
    private final ChangeCompareView changesPanel;
    private final BranchesPanel branchesPanel;
    final RepositoryRefresher refresher;
    final ProjectRepositoryLoader repositoryLoader;
    final RepositorySelection repositorySelection;
    final ServiceContext actionHandler;
    private final GitEnvironment gitEnvironment;
    final CommitPanel commitPanel;
    final CommandController commandController;
    private final RepositoryStatus repositoryStatus;
    final TaskQueue taskQueue;
    private final DefaultChooserContext jobScheduler;
    private final PanelManager panelManager;
    private final HistoryStore historyStore;
    private final DataProvider dataProvider;
    private final TreeViewController treeViewController;
    private final LayoutManager layoutManager;
    private final SelectionResolver selectionResolver;
    private final EventBridge eventBridge;
    private final CommitWatcher commitWatcher;
    private final CommitCommand workflowState;
    /**
     * The fields from here on are not final because they are assigned after construction: toolBar
     * in createToolBar, the layout, table, selection controller, details panel and two listeners
     * in createContent, toolbarContext and toolbarBinder in initialize.
     */
    private LayoutPanel layoutPanel;
    RepositoryTable fileTable;
    SelectionController selectionController;
    private TableModel tableModel;
    private RepositoryDetailsPanel detailsPanel;
    CommandBinder toolbarContext;
    ToolbarModel toolbarBinder;
    private SettingsListener preferencesListener;
    private SettingsListener hostingProvidersListener;
    ToolbarDecorator toolbarDecorator;
    ToolbarDecorator toolBar;

    public ProjectView(@NotNull AppContext appContext) {
      // The window is opened on the context's window with the id "project" and the main target.
      super(appContext.getWindow(), "project", Target.main);
      this.appContext = appContext;
      this.viewController = new ViewController(this, appContext, Target.main);
      RepositoryServices repositoryServices = appContext.getController();
      this.settingsRegistry = repositoryServices.getSettingsRegistry();
      this.frameManager = appContext.getDispatcher().getFrameManager().getMenuBar();
      this.services = appContext.getController();
      ProjectEnvironment environment = repositoryServices.getProjectEnvironment();
      // The cache is built from the environment's cache settings and the editor's relocation
      // settings; its filter is then set from the layout bundle, and reload later updates the same
      // filter.
      this.repositoryCache = RepositoryCache.create(environment.getCacheSettings(), this.services.getEditorProvider().getRelocationSettings());
      this.repositoryCache.getFilter().apply(repositoryServices.getLayoutBundle().getCacheFilter());
      this.projectStorage = this.services.getProjectStorage();
      // Settings stored under "git-project"; the same object is passed to the loader, TableModel
      // and the settings bar, and closed in onDispose.
      this.projectSettings = this.projectStorage.getSettings("git-project");
      this.statusBar = new StatusBar(this.getShell());
      this.viewWrapper = new ProjectViewWrapper(this, this.statusBar);
      this.outputPanel = new OutputPanel(this.services.getUi(), this.services.getTimeSource());
      // One progress monitor is shared by the command controller, refresher, loader, panels and
      // service context.
      ProgressMonitor progress = this.getProgress();
      this.commandController = new WindowCommandController(this, progress);
      // The queue is created with the command controller's context; it backs the job scheduler,
      // branches tree, refresher, loader and panels below.
      this.taskQueue = new TaskQueue(this.services, false, this.commandController.getContext());
      this.jobScheduler = new DefaultChooserContext(this.taskQueue, this.services, this.services.getSettings(), this.services.getUi(), this.services.getSettingsRegistry(), this.services.getTimeSource(), this.services.getSession(), new DaemonExecutor());
      this.historyStore = new HistoryStore(this.services.getHistoryStorage());
      BranchesSource branchesSource = new BranchesSource(this.services);
      RemotesSource remotesSource = new RemotesSource(this.services);
      TagsSource tagsSource = new TagsSource(this.services);
      StashesSource stashesSource = new StashesSource(this.services);
      PullRequestsSource pullRequestsSource = new PullRequestsSource(this.services);
      // The five sources and the history store feed this provider; the same source objects are
      // later handed to PanelManager, so both see the same data.
      this.dataProvider = new DataProvider(branchesSource, remotesSource, tagsSource, stashesSource, pullRequestsSource, this.historyStore);
      // Maps an element to the status of its refresh state; yields null when the element cannot be
      // located in a repository or has no refresh state.
      this.selectionResolver = (element) -> {
        RefreshState state = this.resolveRefreshState(element);
        return state != null ? state.getStatus() : null;
      };
      BranchesTree branchesTree = new BranchesTree(this.taskQueue, this.services.getTimeSource(), this.services.getScheduler(), this.commandController, this.services.getUi().getPreferences(), this.services.getSettingsRegistry(), this.projectStorage);
      BranchesOptionsSource optionsSource = new BranchesOptionsSource(false, this.services.getUi().getPreferences());
      BranchesOptions options = new BranchesOptions(true, false, this.dataProvider, optionsSource);
      // The last argument is called with a branch name; it offers to open the Log only when there
      // is a current repository, and it reads selectionController, which createContent assigns.
      this.branchesPanel = BranchesPanel.create(branchesTree, null, options, this.dataProvider, new BranchesListener(this), (name) -> {
        RepositoryNode node = this.selectionController.getCurrentRepository();
        if (node != null) {
          ConfirmationDialog.show("sgBranchesOpenPullRequestsInLog", "Open Log", "Do you want to review " + name + " in the Log?", "You can see a detailed list of " + name + " in the Log's Branches view and review changes in the Graph.", "Open", this.services.getUi().getRunner(), progress, new BranchesOpenAction(this.services.getEnvironment(), node));
        }
      });
      // Tracks both the refresh and the loader progress keys, so the status bar shows either kind
      // of activity.
      StatusProgress statusProgress = new StatusProgress(this.statusBar, Arrays.asList(ProgressKeys.REFRESH, ProjectRepositoryLoader.LOAD_PROGRESS));
      // The refresher name carries the instance index, for example "Refresh-2" for the third
      // window created.
      this.refresher = new RepositoryRefresher("Refresh-" + this.instanceIndex, statusProgress, this.taskQueue, this.services.getScheduler(), this.services.getRefreshSettings(), this.services.getRepositoryServices().getProjectEnvironment().getGitSettings(), this.services.getNotifier(), progress);
      this.layoutManager = new LayoutManager();
      this.layoutManager.setShell(this.getShell());
      LayoutSlot slot = this.layoutManager.createSlot(3);
      this.operationRunner = new WindowOperationRunner(this.viewWrapper, this.viewWrapper, this.commandController);
      // The listener receives the layout slot created just above, and the runner is registered
      // globally; onDispose disposes it and removes it from the registry.
      this.operationRunner.addListener(new OperationListener(this, slot));
      this.services.getOperationRegistry().add(this.operationRunner);
      this.gitEnvironment = new GitEnvironment(this.services);
      ViewContext changesContext = new ViewContext(this.services.getSessionFactory(), this.operationRunner, this.services.getSession(), this.services.getHostingProvider(), this.services.getCommitCache(), this.services.getExecutor(), progress);
      // The final supplier reads the details panel's current action context; detailsPanel is
      // assigned in createContent, so the changes panel may only call it after that.
      this.changesPanel = new ChangeCompareView(this, this.services.getDiffCache(), environment.getChangesOptions(), this.services.getChangesSettings(), repositoryServices.getLayoutBundle(), ImageKey.MODIFIED, this.services, this.services.getClientFactory(), this.services.getTaskRunner(), this.services.getUsageTracker(), this.services.getUi(), progress, changesContext, () -> {
        return this.detailsPanel.getActionContext().getCurrent();
      });
      this.eventBridge = new EventHandler(this, this.refresher, this.services);
      this.bindings.add(new TableModeBinding(repositoryServices.getTableMode()));
      this.bindings.add(this.services.getGlobalBinding());
      this.repositoryStatus = new ProjectStatusHandler(this, this.refresher, this.services.getScheduler(), this.services.getStatusSettings(), this.services.getRepositoryServices().getProjectEnvironment().getGitSettings());
      // The selection starts with two empty sets and is shared by the loader, service context,
      // outgoing panel and commit watcher.
      this.repositorySelection = new RepositorySelection(new HashSet(), new HashSet());
      this.repositoryLoader = new ProjectRepositoryLoader(this.services.getLoaderSettings(), statusProgress, this.repositorySelection, this.projectSettings, progress);
      // Requests a full refresh from the repository root for each currently selected repository;
      // with nothing selected it does nothing.
      RepositoriesRefresher repositoriesRefresher = () -> {
        for (RepositoryModel repository : (Set<RepositoryModel>) this.selectionController.getSelectedRepositories()) {
          this.refresher.refresh(repository, Collections.singleton(new ChangeEntry(UrlFactory.ROOT, ChangeKind.FULL)));
        }
      };
      // The service context combines the selection, queue, refresher, job scheduler and loader,
      // and reports its output to the output panel.
      this.actionHandler = this.services.createServiceContext(this.repositorySelection, this.taskQueue, repositoriesRefresher, this.jobScheduler, this.repositoryLoader, this.commandController, progress);
      this.actionHandler.setReporter(this.outputPanel);
      this.outgoingPanel = new OutgoingPanel(this.eventBridge, this.services.getTimeSource(), this.repositorySelection, this.services.getRepositoryServices().getProjectEnvironment().getGitSettings(), this.gitEnvironment, this.services, new SettingsNotifier(this.getShell().getDisplay()), this.services.getSettingsRegistry(), this.services.getUi().getPreferences(), this.layoutManager, this.services.getMessageBus(), progress);
      // Whenever the modify-history preference changes, the outgoing panel recomputes its context;
      // the listener is removed in onDispose.
      this.historyListener = (changedKeys) -> {
        this.outgoingPanel.contextChanged();
      };
      this.settingsRegistry.addListener("settings.preferences.modifyHistory", this.historyListener);
      CommitSettings commitSettings = this.services.getCommitSettings();
      // The last callback runs the main commands' workflow action if one is bound; it relies on
      // toolbarContext, which initialize assigns.
      this.workflowState = new CommitCommand(this.actionHandler, this.services.getTaskRunner(), commitSettings, this.services.getUi().getRunner(), () -> {
        Runnable runnable = this.toolbarContext.getMainCommands().getRunnable(ButtonIds.WORKFLOW_ACTION);
        if (runnable != null) {
          runnable.run();
        }
      });
      this.commitPanel = new CommitPanel(commitSettings, this.taskQueue, this.services.getSettingsRegistry(), this.services.getUsageTracker(), "action.commit.view.wt", this.services.getScheduler(), this.workflowState, this.services.getUi(), this.services.getMessageBus(), this.getShell(), this.getProgress());
      // The same five source objects given to DataProvider above, in the same order.
      List sources = new ArrayList();
      sources.add(branchesSource);
      sources.add(remotesSource);
      sources.add(tagsSource);
      sources.add(stashesSource);
      sources.add(pullRequestsSource);
      this.panelManager = new PanelManager(sources, this.dataProvider, this.services, this.branchesPanel, this.taskQueue, progress);
      // Unlike other callbacks, this supplier tolerates a missing selection controller and returns
      // null before createContent has run.
      this.treeViewController = new TreeViewController(this.panelManager, this.getShell(), () -> {
        return this.selectionController != null ? this.selectionController.getCurrentRepository() : null;
      });
      this.commitWatcher = CommitWatcher.create(repositoryServices.getRepositoryRegistry(), this.services.getNotifier(), this, this.repositorySelection, this.gitEnvironment.getCommitOptions(), this.services.getCommitHistory());
      // Loading starts as soon as the window is constructed; onDispose stops it.
      this.repositoryLoader.start();
      this.services.getUsageTracker().track("window.wt");
      this.toolRegistry = new MenuRegistry();
      this.setToolRegistry(this.toolRegistry);
      this.toolsManager = new ProjectToolsManager(this, repositoryServices.getLookup());
      // The tools manager is registered under the "tools" key of the registry installed in the
      // menu bar by onOpen.
      this.toolRegistry.put("tools", this.toolsManager);
      // One listener serves three keys and dispatches on each key present; a single change set
      // containing several keys triggers each matching update in turn.
      this.settingsListener = (changedKeys) -> {
        if (changedKeys.contains("settings.preferences.accelerators")) {
          this.updateAccelerators();
        }

        if (changedKeys.contains("settings.toolbar")) {
          this.updateToolBar();
        }

        if (changedKeys.contains("settings.preferences.tools")) {
          this.toolsManager.refreshTools();
        }

      };
      this.selectionListener = new SelectionListenerImpl(this);
      this.repositoryRegistry = repositoryServices.getRepositoryRegistry();
      // Registered on the shared repository registry; onDispose removes it first.
      this.repositoryRegistry.addSelectionListener(this.selectionListener);
      this.toolbarController = new ToolbarControllerImpl(this);
      // Called last so that every final field is assigned before the superclass finishes setup.
      this.finishInit();
    }

    @Override
    public String toString() {
      // For example, the third window prints the superclass text followed by " (index=2)".
      return super.toString() + " (index=" + this.instanceIndex + ")";
    }

    @Override
    protected Control createToolBar(@NotNull Shell shell) {
      this.toolBar = ToolbarDecorator.create(shell);
      // Every toolbar action records a usage event named "toolbar.main.action." followed by the
      // action id.
      this.toolBar.setActionListener((Consumer<CheckableAction>) (action) -> {
        this.appContext.getController().getUsageTracker().track("toolbar.main.action." + action.getId());
      });
      return this.toolBar.getControl();
    }

    @Override
    @NotNull
    protected Control createContent(@NotNull Composite parent) {
      Composite composite = new Composite(parent, 262144);
      // Shared by all panels, filters and the selection controller; its selected id
      // ("directories", "files", "message") drives the status counts and the commit panel
      // visibility.
      PanelSelection panelSelection = new PanelSelection();
      LayoutBundle layoutBundle = this.getSettings().getLayoutBundle();
      this.layoutPanel = new LayoutPanel(composite, layoutBundle.getLayoutStyle());
      // The stored layout state is restored before any panel is added.
      this.layoutPanel.restoreLayout(this.services.getRepositoryServices().getLayoutBundle().getLayoutState(), this.getProgress());
      this.layoutPanel.addPanel(this.changesPanel.createPanel("changes", panelSelection));
      this.layoutPanel.addPanel(this.branchesPanel.createPanel("branches", panelSelection));
      this.layoutPanel.addPanel(this.outgoingPanel.createPanel("outgoing", panelSelection));
      this.layoutPanel.addPanel(this.outputPanel.createPanel("output", panelSelection));
      // The model receives the task queue and the repository loader twice each, plus this window
      // in two roles.
      this.tableModel = new TableModel(this.bindings, this.repositoryStatus, this.refresher, this.actionHandler, this.repositoryLoader, this.repositorySelection, this.taskQueue, this.taskQueue, this, this.projectStorage, this.projectSettings, this, this.panelManager, this.dataProvider, this.eventBridge, this.repositoryLoader, this.services, this.getProgress());
      TableMode tableMode = this.getSettings().getTableMode();
      // The status function yields the branch status only for RepositoryNode elements with a
      // refresh state, else null; the label function casts the element to RepoState and formats
      // the label with its head name.
      SelectionProvider selectionProvider = new SelectionProvider((element) -> {
        if (!(element instanceof RepositoryNode)) {
          return null;
        } else {
          RefreshState state = RefreshState.of((RepositoryNode)element);
          return state != null ? state.getBranchStatus() : null;
        }
      }, tableMode, (element, label) -> {
        return LabelFormatter.format(label, ((RepoState)element).getHead().getName());
      });
      this.fileTable = new RepositoryTable(selectionProvider, this.repositoryCache, this.getSettings().getRepositoryRegistry(), this.tableModel, tableMode, this.getSettings().getProjectEnvironment().getTableOptions());
      this.layoutPanel.addPanel(this.createDirectoryFilter(panelSelection));
      this.detailsPanel = new RepositoryDetailsPanel(this.fileTable, this.repositoryCache, this.getSettings(), this.services.getTimeSource(), panelSelection, this.changesPanel);
      this.layoutPanel.addPanel(this.detailsPanel);
      // The table is initialised only after the details panel that wraps it exists, then gets its
      // settings, and only then is the changes panel attached to it.
      this.fileTable.init();
      this.fileTable.applySettings(this.services.getFileTableSettings());
      this.changesPanel.attach(this.fileTable, this.statusBar.getProgressSink());
      FileTableSupport.install(this.fileTable.getTable(), tableMode, this.getSettings().getRepositoryRegistry());
      BranchesSelectionSync.install(this.branchesPanel, this.fileTable, this.bindings);
      PanelDescriptor messageFilter = this.createMessageFilter(panelSelection);
      this.layoutPanel.addPanel(messageFilter);
      // Created after all panels and the table exist, since it takes the table, branches panel,
      // outgoing panel and panel selection.
      this.selectionController = new SelectionController(this.fileTable, this.branchesPanel, this.outgoingPanel, panelSelection, this.services.getUsageTracker());
      this.selectionController.addChangeListener(() -> {
        String selectedPanel = panelSelection.getSelected();
        // Only the panel currently selected reports a count; for example with "files" selected and
        // 3 files chosen the status bar shows 0 directories and 3 files.
        this.statusBar.setCounts("directories".equals(selectedPanel) ? this.selectionController.getDirectoriesView().getSelectionCount() : 0, "files".equals(selectedPanel) ? this.selectionController.getFilesView().getSelectionCount() : 0);
        RepositoryNode node = this.selectionController.getCurrentRepository();
        this.detailsPanel.setRepository(node);
        this.commitPanel.setRepository(node);
      });
      // Registered on the repository registry here and unregistered in onDispose.
      this.selectionController.register(this.getSettings().getRepositoryRegistry());
      this.fileTable.setSelectionController(this.selectionController);
      this.outgoingPanel.setSelectionController(this.selectionController);
      this.selectionController.init();
      this.commitPanel.setSelectionController(this.selectionController);
      this.preferencesListener = createRefreshListener(this.refresher, this.services, this.selectionController);
      // Checks it runs on the UI thread, then asks every RepositoryModel among all repositories
      // for a repository-level refresh from the root; other entries are skipped.
      this.hostingProvidersListener = (changedKeys) -> {
        Environment.checkThread();
        for (Object repository : this.selectionController.getAllRepositories()) {
          if (repository instanceof RepositoryModel) {
            this.refresher.refresh((RepositoryModel) repository, Collections.singletonList(new ChangeEntry(UrlFactory.ROOT, ChangeKind.REPOSITORY)));
          }
        }

      };
      // Both listeners are removed in onDispose.
      this.services.getSettingsRegistry().addListener("settings.preferences", this.preferencesListener);
      this.services.getSettingsRegistry().addListener("settings.preferences.hostingProviders", this.hostingProvidersListener);
      Control statusControl = this.statusBar.createControl(composite);
      // The layout stacks the panel area at the top, the project settings bar in the middle and
      // the status bar at the bottom.
      WindowLayout layout = WindowLayout.create(composite);
      layout.reset();
      layout.add(this.layoutPanel.getControl(), layout.top(), 0);
      Control settingsBar = ProjectSettingsBar.create(this.projectSettings, this.projectStorage, composite);
      layout.addWithFlags(settingsBar, layout.middle(), 0, false, false, true, true);
      layout.add(statusControl, layout.bottom(), 0);
      return composite;
    }

    @Override
    protected void onOpen(@NotNull Shell shell) {
      // Uses the main commands from toolbarContext, so initialize must have run before the window
      // opens.
      this.frameManager.install(this.toolbarContext.getMainCommands(), this.toolRegistry, shell);
      this.updateAccelerators();
    }

    @Override
    protected void onClose(@NotNull Shell shell) {
      super.onClose(shell);
      this.updateTitle();
      this.layoutPanel.open();
      // The changes panel and the file table become settings listeners for their own keys;
      // onDispose removes both.
      this.settingsRegistry.addListener("settings.preferences.textcomponents", this.changesPanel);
      this.settingsRegistry.addListener("settings.preferences.fileTableBackground", this.fileTable);
      // The toolbar's menu action is taken from the main toolbar action of the command set.
      this.toolBar.configure((ToolbarCustomizer) (customizer) -> {
        customizer.setMenuAction(this.toolbarContext.getMainCommands().getAction(ButtonIds.MAIN_TOOLBAR_ACTION));
      });
      this.updateToolBar();
      // The same settingsListener is added for three keys; see its dispatch in the constructor.
      this.settingsRegistry.addListener("settings.preferences.accelerators", this.settingsListener);
      this.settingsRegistry.addListener("settings.toolbar", this.settingsListener);
      this.settingsRegistry.addListener("settings.preferences.tools", this.settingsListener);
    }

    @Override
    protected void initialize(Shell shell) {
      ProjectActions bundle = this.services.getMenuService().getProjectActions();
      // Null when the changes panel is hidden; otherwise the opposite of its current mode, so
      // PRIMARY gives ALTERNATE and any other mode gives PRIMARY.
      Supplier compareTarget = () -> {
        if (this.changesPanel.isVisible()) {
          return this.changesPanel.getMode() == ChangesViewMode.PRIMARY ? CompareTarget.ALTERNATE : CompareTarget.PRIMARY;
        } else {
          return null;
        }
      };
      CompareHelper compareHelper = new CompareHelper(compareTarget);
      // The command binder gathers nearly every component of the window; its main commands are the
      // single action source used by the toolbar, menus, panels and file table below.
      this.toolbarContext = new CommandBinder(this.actionHandler, this, this.selectionController.getActionContext(), bundle.getActionFactory(), this.services, this.refresher, this.selectionResolver, this.outputPanel, this.fileTable, this.changesPanel, this.gitEnvironment, compareHelper, this.repositoryLoader, this.layoutPanel, this.toolbarController, this.outgoingPanel, this.branchesPanel, this.repositoryCache.getFilter(), this.workflowState, this.historyStore, this.operationRunner, this.toolsManager, this.detailsPanel.getActionContext());
      ButtonProvider mainActions = this.toolbarContext.getMainCommands();
      this.toolBar.setMenu(ToolbarMenuBuilder.build(mainActions));
      this.changesPanel.setActions(mainActions, bundle.createChangesMenu(mainActions));
      this.outputPanel.setActions(bundle.getOutputMenu(), mainActions);
      this.detailsPanel.setActions(mainActions);
      // Each tree the branches panel creates gets the tree view controller before the panel
      // installs it.
      this.branchesPanel.setTreeConfigurer((TreeConfigurer) (tree) -> {
        tree.setController(this.treeViewController);
        this.branchesPanel.installTree(tree);
      });
      this.selectionController.activate();
      // Repository state changes call refsChanged later on the display's event loop via asyncExec
      // rather than inside the listener.
      this.actionHandler.getRepositoryStates().addListener(() -> shell.getDisplay().asyncExec(this.selectionController::refsChanged));
      this.toolbarBinder = this.services.getToolbarModel();
      // Toolbar enablement is recomputed only while this window's shell is the active shell.
      this.selectionController.getActionContext().addListener(() -> {
        if (shell.getDisplay().getActiveShell() == shell) {
          ToolbarModel.updateEnablement(this.toolBar);
        }
      });
      Lookup lookup = this.getSettings().getLookup();
      this.fileTable.setup(new FileTableInit(this.toolbarContext.getMainCommands(), lookup, false, this, this.selectionController, this.services.getFileTableSettings(), this.getProgress()), this.toolbarContext.getMainCommands().getCommand(Commands.REPOSITORY_MENU));
      ButtonProvider branchesActions = this.toolbarContext.getMainCommands();
      BranchesSelectionHandler selectionHandler = new BranchesSelectionHandler(this.actionHandler, this.services);
      this.branchesPanel.setSelectionHandler(new SelectionHandlerAdapter(this, true, true, this.selectionController, lookup, this.actionHandler, this.services.getBranchSettings(), selectionHandler), branchesActions);
      // Selected items are fetched lazily, at the moment a key action fires.
      Supplier selectedItems = () -> {
        return this.selectionController.getSelectedItems(true);
      };
      this.branchesPanel.addKeyAction(ButtonIds.PRIMARY_ACTION, ButtonIds.PRIMARY_FALLBACK, branchesActions, selectedItems);
      this.branchesPanel.addKeyActionWithAlternative(ButtonIds.SECONDARY_ACTION, ButtonIds.SECONDARY_ALTERNATIVE, ButtonIds.SECONDARY_FALLBACK, branchesActions, selectedItems);
      this.branchesPanel.setContextMenu(bundle.createBranchesMenu(branchesActions));
      ButtonProvider outgoingActions = this.toolbarContext.getMainCommands();
      this.outgoingPanel.addMenu(bundle.createOutgoingMenu(outgoingActions));
      this.outgoingPanel.addMenu(bundle.createOutgoingToolbar(outgoingActions));
      this.outgoingPanel.setActions(outgoingActions);
      // Every action id the project actions declare for the file table is looked up in the main
      // commands and added to the table.
      for (ActionId actionId : (Set<ActionId>) ProjectActions.getFileTableActionIds()) {
        this.fileTable.addAction(this.toolbarContext.getMainCommands().getAction(actionId));
      }

      this.fileTable.setHost(this);
      ActionHandler defaultActionHandler = new ActionHandler(this.selectionController, this.gitEnvironment.getDiffService(), this.gitEnvironment.getCommandExecutor(), compareHelper, this.actionHandler);
      // The table's default action runs an ActionHandler built from the selection, diff service,
      // command executor and compare helper.
      this.fileTable.setDefaultAction(new ActionRunner(this, defaultActionHandler));
    }

    @Override
    protected void onDispose() {
      // Listeners and registrations are removed before components are disposed, and the superclass
      // is called last.
      this.repositoryRegistry.removeSelectionListener(this.selectionListener);
      this.reload();
      this.toolbarContext.clear();
      this.commitWatcher.dispose();
      this.settingsRegistry.removeListener(this.settingsListener);
      this.settingsRegistry.removeListener(this.fileTable);
      this.settingsRegistry.removeListener(this.changesPanel);
      this.settingsRegistry.removeListener(this.preferencesListener);
      this.settingsRegistry.removeListener(this.hostingProvidersListener);
      this.settingsRegistry.removeListener(this.historyListener);
      this.panelManager.dispose();
      this.selectionController.unregister(this.getSettings().getRepositoryRegistry());
      this.repositoryLoader.stop();
      this.reload();
      this.fileTable.dispose();
      this.operationRunner.dispose();
      this.services.getOperationRegistry().remove(this.operationRunner);
      // The job scheduler's history is shut down here; the scheduler itself has no dispose call in
      // this method.
      this.jobScheduler.getHistory().shutdown();
      this.changesPanel.dispose();
      this.outputPanel.dispose();
      this.commitPanel.dispose();
      this.outgoingPanel.dispose();
      this.projectSettings.close();
      this.statusBar.dispose();
      super.onDispose();
    }

    @Override
    public CompareWrapper getReadyState() {
      // Enabled only when at least one repository is selected and no window operation is running.
      return !this.getSelection().isEmpty() && this.isIdle() ? CompareWrapper.ENABLED : CompareWrapper.DISABLED;
    }

    @Override
    @NotNull
    protected CompareWrapper getPageState() {
      return this.getReadyState();
    }

    @Override
    protected void refresh(boolean explicit) {
      // Passes whether any selected table node satisfies hasOpenPullRequests, and a callback that
      // finishes with the superclass refresh using the explicit flag it is handed.
      performRefresh(this.getSelection(), this.isIdle(), hasOpenPullRequests(this.fileTable.getSelectedNodes()), explicit, this.getSettings().getRepositoryRegistry(), this.getSettings().getLayoutBundle().getLayoutState(), this.getProgress(), (explicitRefresh) -> {
        super.refresh(explicitRefresh);
      });
    }

    @Override
    protected void reload() {
      // Panels are always refreshed; the table, model, cache filter, branches panel and output are
      // touched only when something is selected.
      this.layoutPanel.refreshPanels();
      Set selection = this.getSelection();
      if (!selection.isEmpty()) {
        this.fileTable.select(selection);
        this.tableModel.refresh();
        this.repositoryCache.getFilter().update(this.getSettings().getLayoutBundle().getCacheFilter());
        this.branchesPanel.refresh();
        this.outputPanel.clear();
      }
    }

    @Override
    @NotNull
    public Set getSelection() {
      return this.fileTable.getSelectedRepositories();
    }

    @Override
    public void setSelection(@NotNull Set repositories) {
      // Selecting the set already selected reloads instead of reselecting.
      if (this.getSelection().equals(repositories)) {
        this.reload();
      } else {
        this.fileTable.select(repositories);
      }

    }

    @Override
    public boolean isIdle() {
      return !this.operationRunner.isBusy();
    }

    @Override
    public void select(@NotNull Set repositories, boolean openAdded, boolean focus) {
      // Requires a non-empty set; the title is updated after the selection changes.
      Check.isTrue(repositories.size() > 0);
      this.updateSelection(repositories, openAdded, focus);
      this.updateTitle();
    }

    @Override
    public SelectionModel getSelectionModel() {
      return this.selectionController;
    }

    @Override
    @NotNull
    public List getSelectedFiles() {
      return this.fileTable.getSelectedEntries();
    }

    @Override
    @NotNull
    public GitExecutable getGitExecutable() {
      return this.services.getGitExecutable(false, this.getProgress());
    }

    @Override
    @NotNull
    public ToolActionHandle createToolAction(@NotNull ToolDefinition tool) {
      ToolAction action = new ToolAction(tool, this.actionHandler, this.gitEnvironment.getCommandExecutor(), this.selectionController);
      action.setLabel(tool.getLabel());
      action.update();
      return action;
    }

    public ViewController getViewController() {
      return this.viewController;
    }

    @NotNull
    public RepositoryTreeModel createModel() {
      return new ModelFactoryImpl(this);
    }

    private void updateSelection(@NotNull Set repositories, boolean openAdded, boolean focus) {
      Set currentSelection = this.getSelection();
      // When focusing and every requested repository is already selected, only the focus moves.
      if (focus && currentSelection.containsAll(repositories)) {
        this.fileTable.focus(repositories);
      } else {
        boolean wasEmpty = currentSelection.isEmpty();
        // retainAll narrows the set getSelection returned to the overlap; for current {A,B} and
        // request {B,C} the overlap {B} is non-empty and differs from the request, so the output
        // is cleared, while current {A} and request {B} leave nothing to clear.
        currentSelection.retainAll(repositories);
        if (currentSelection.size() > 0 && !currentSelection.equals(repositories)) {
          this.outputPanel.clear();
        }

        // open returns the repositories that were newly added to the table.
        Set addedRepositories = this.fileTable.open(repositories);
        this.fileTable.update();
        // Focus moves only for a single requested repository, and only when nothing was selected
        // before or focus was asked for.
        if ((wasEmpty || focus) && repositories.size() == 1) {
          this.fileTable.focus(repositories);
        }

        if (wasEmpty) {
          this.branchesPanel.restoreState();
        }

        // Newly added repositories are opened only when the caller asked for it and at least one
        // was added.
        if (openAdded && addedRepositories.size() > 0) {
          openRepositories(addedRepositories, this.services.getRepositorySet(), this);
        }

      }
    }

    final void updateTitle() {
      // Must run on the UI thread, since it reads the table selection.
      Environment.checkThread();
      StringBuilder title = new StringBuilder();
      Set selection = this.getSelection();
      // One repository gives "name - [path] - "; several in exactly one group give "group - [3
      // repositories] - "; otherwise "3 repositories - "; an empty selection adds nothing before
      // appendTitle.
      if (selection.size() > 0) {
        if (selection.size() == 1) {
          RepositoryEntry repository = (RepositoryEntry)selection.iterator().next();
          title.append(repository.getFullName());
          title.append(" - [");
          title.append(PathFormatter.format(PathUtils.normalize(repository.getPath())));
          title.append("] - ");
        } else {
          RepositoryGroup group = this.findCommonRepository(selection);
          if (group != null) {
            title.append(group.getName());
            title.append(" - [");
          }

          title.append(selection.size());
          title.append(" repositories");
          if (group != null) {
            title.append("]");
          }

          title.append(" - ");
        }
      }

      this.appendTitle(title);
      TitleDecorator.decorate(this.appContext.getUserId(), this.appContext.getAppInfo(), title);
      this.setTitle(title.toString());
    }

    // Returns the group that contains exactly the given repositories, or null if there is none.
    @Nullable
    private RepositoryGroup findCommonRepository(Set repositories) {
      RepositoryRegistry registry = this.appContext.getTimeSource();
      // Under the registry's read lock the first repository's group becomes the candidate, any
      // later repository in another group returns null, and the candidate must then have exactly
      // these members; an empty set leaves the candidate null and returns null.
      return (RepositoryGroup)registry.readLocked(() -> {
        RepositoryGroup group = null;
        boolean first = true;
        for (RepositoryEntry repository : (Set<RepositoryEntry>) repositories) {
          RepositoryGroup repositoryGroup = registry.getGroup((RepositoryEntry)repository);
          if (first) {
            group = repositoryGroup;
            first = false;
            continue;
          }

          if (group != repositoryGroup) {
            return null;
          }
        }

        if (group != null && !registry.getMembers(group).equals(repositories)) {
          return null;
        }

        return group;
      });
    }

    private void updateToolBar() {
      // Reads toolbarContext and toolbarBinder, both set in initialize, so it must not run before
      // initialize.
      ButtonProvider mainActions = this.toolbarContext.getMainCommands();
      this.toolbarController.update();
      new ToolbarRefresher(this.toolbarBinder, "settings.toolbar", false).refresh();
      this.toolbarBinder.apply(this.toolBar, mainActions);
    }

    private void updateAccelerators() {
      KeyBindings keyBindings = this.appContext.getDisplayState().getKeyBindings();
      // Every action the command binder collects is registered with the display's key bindings, so
      // accelerator changes take effect for all of them.
      for (CheckableAction action : (Collection<CheckableAction>) this.toolbarContext.collectAll()) {
        keyBindings.register(action);
      }

    }

    // Splits the matching entries into those with and those without an index state.
    final Supplier createStateSupplier() {
      // Each call reads the table's current entries, skips those the default matcher rejects, and
      // puts paths with a non-null index state in the first set and the rest in the second.
      return () -> {
        StatusMatcher matcher = StatusMatchers.getDefault();
        List entries = this.fileTable.getAllEntries();
        Set withIndexState = new HashSet();
        Set withoutIndexState = new HashSet();
        for (IndexEntry entry : (List<IndexEntry>) entries) {
          IndexState indexState = entry.getStatus();
          if (!matcher.matches(indexState, entry.getWorktreeState(), entry.getFlagState())) {
            continue;
          }

          UrlFactory path = entry.getPath();
          if (indexState != null) {
            withIndexState.add(path);
            continue;
          }

          withoutIndexState.add(path);
        }

        return new DiffResultPair(withIndexState, withoutIndexState);
      };
    }

    private PanelDescriptor createDirectoryFilter(PanelSelection panelSelection) {
      return new DirectoryFilter(this, "directories", "Repositories", panelSelection);
    }

    private PanelDescriptor createMessageFilter(PanelSelection panelSelection) {
      MessageFilter filter = new MessageFilter(this, "message", Labels.getMessageTitle(), panelSelection);
      // The commit panel is visible only while the "message" panel is selected.
      panelSelection.addListener(() -> {
        this.commitPanel.setVisible("message".equals(panelSelection.getSelected()));
      });
      return filter;
    }

    @NotNull
    private RepositoryServices getSettings() {
      return this.services.getRepositoryServices();
    }

    @Nullable
    private RefreshState resolveRefreshState(@NotNull RepositoryElement element) {
      // locate yields null when the element is not found; otherwise the pair holds the repository
      // model first and the node second.
      DiffResultPair pair = RepositoryLocator.locate(element, this);
      if (pair == null) {
        return null;
      } else {
        RepositoryModel repository = (RepositoryModel)pair.first;
        return repository.getRefreshState((RepositoryNode)pair.second);
      }
    }

    /**
     * The result is a RefreshListener over the selection controller and refresher; it is
     * registered for "settings.preferences" in createContent.
     */
    private static SettingsListener createRefreshListener(RepositoryRefresher refresher, RepositoryContext services, SelectionController selectionController) {
      PreferenceStore refreshService = services.getRefreshSettings();
      return new RefreshListener(selectionController, refresher);
    }

    private static boolean hasOpenPullRequests(@NotNull Set nodes) {
      // Returns true at the first node whose ref exists and whose branch status has an existing
      // upstream, is tracking and is 0 commits behind; a node 2 behind is skipped and the search
      // goes on.
      for (RepositoryNode node : (Set<RepositoryNode>) nodes) {
        RefName refName = node.getRefName();
        if (refName != null && refName.exists(true)) {
          RefreshState state = RefreshState.of(node);
          if (state == null) {
            continue;
          }

          BranchStatus branchStatus = state.getBranchStatus();
          if (branchStatus != null && branchStatus.getUpstream() != null && branchStatus.getUpstream().exists(true) && (branchStatus.isTracking() && branchStatus.getBehindCount() == 0)) {
            return true;
          }
        }
      }

      return false;
    }

    /**
     * These four getters delegate to layoutPanel, which exists only after createContent.
     */
    public Command getMaximizeViewAction() {
      return this.layoutPanel.getMaximizeViewAction();
    }

    public Command getNextViewAction() {
      return this.layoutPanel.getNextViewAction();
    }

    public Command getPreviousViewAction() {
      return this.layoutPanel.getPreviousViewAction();
    }

    public Command getRestoreLayoutAction() {
      return this.layoutPanel.getRestoreLayoutAction();
    }
  }

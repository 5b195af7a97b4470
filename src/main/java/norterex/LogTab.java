/*
 * Builds and runs the log window for opened repositories. The constructor wires the command queue,
 * model registry, graph session, review providers and panels together. createContent lays out the
 * panels, createToolBar creates the toolbar control, and initPanel builds the action registry from
 * fields those two set, so both must run first. Selecting a repository leads through
 * createTreeModel, whose ModelBuilder runs on the command queue and whose initializer adds the
 * model and calls showModel. showModel points the graph, title and selection panel at the branch
 * and schedules a refresh. Graph selections go to onSelectionChanged, which gives the selection
 * panel a from/to pair.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;
import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.norterex.ClientRegistry;
import com.miratra.norterex.RepositoryContext;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The log window, showing the history of the opened repositories.
 */
public final class LogTab extends BaseTab implements ModelRefresher, ViewClosable, RootChangeListener, LogHost, GraphViewFactory<LogGraphModel>, LogViewHandler, LogTabHost {
	/**
	 * Read by isRefreshable. When it is on, a branch that is not selected can still be refreshed
	 * if it lies at or under the selected branch's prefix in the same model. It defaults to true.
	 */
	private static final BooleanProperty refreshSubmodulesProp = new @QPropDescB(
		key = "log.wt.refreshOpenButUnselectedSubmodules", def = true,
		needsRestart = false, desc = "Defines whether opened but not currently selected *submodule* repositories should be refreshed in background."
	) SubmoduleRefreshProp();

	/**
	 * Read by isRefreshable. When it is on, every branch counts as refreshable, whatever is
	 * selected. It defaults to true.
	 */
	private static final BooleanProperty refreshModelsProp = new @QPropDescB(
		key = "log.wt.refreshOpenButUnselectedModels", def = true,
		needsRestart = false, desc = "Defines whether opened but not currently selected repositories should be refreshed in background."
	) ModelRefreshProp();

	/**
	 * Read by selectPair when two commits are selected. When it is on and both dates are known,
	 * the older commit becomes the "from" side. Otherwise the second selected node is "from".
	 */
	private static final BooleanProperty honorCommitTimesProp = new @QPropDescB(
			key = "log.files.honorCommitTimesForCommitComparisonOrder", def = true,
			needsRestart = false, desc = "Defines whether the commit-times should be used to decide on the from-to-order. If set to `false`, the selection order will be used instead."
	) CommitTimesProp();

	/**
	 * Used by the model initializer in createTreeModel to note that a model was dropped before
	 * initialization finished.
	 */
	static final Logger LOG = LoggerFactory.getLogger("norterex.log");
	static final Logger COMMAND_LOG = LoggerFactory.getLogger("norterex.log.command");
	/**
	 * Set as the progress text after the graph reload in refreshModel, while the branch itself is
	 * being refreshed.
	 */
	static final String SCANNING_TEXT = Localization.translate("Scanning WT");

	/**
	 * One SharedState instance is passed to every panel view made in createContent, and also to
	 * the tab holder and the action registry, so they all share one filter state.
	 */
	private final SharedState filter = new SharedState();
	/**
	 * Passed both to the review holder's listener parameters and to every ModelBuilder made by
	 * createTreeModel.
	 */
	private final RepoStateFilter startupFilter;
	final LogViewModel toolBarModel;
	final CommandQueue commandQueue;
	final CommandSource commandSource;
	final RepositoryLog repositoryLog;
	final SelectionTracker repositorySet;
	private final ReviewHolder branchesHolder;
	final ActionBar logPanel;
	final LogChangesView changesPanel;
	final RepositoryContext context;
	final ServiceContext actions;
	private final LogChangeNotifier changeNotifier;
	final LogDispatcher dispatcher;
	private final ExecutionGate executionGate;
	final TreeSession treeSession;
	private final ViewBinder selectionPanel;
	private final CommentsPanel commentsPanel;
	final OutputPanel outputPanel;
	private final DebugLog debugLog;
	private final SettingsListener settingsListener;
	private final ToolbarRefresher toolBarUpdater;
	private final Services services;
	private final LogHandle gitLogService;
	final StatusHandler statusHandler;
	private final ReviewPanels listenerRegistry;
	private final TableKeyListener keyHandler;
	private final PullRequestReviewService selectionHandler;
	private final MenuRefresher menuBar;
	private final ColumnLayouter revisionCache;
	private final ClientRegistry clientRegistry;
	final ClientFactory repositoryOpener;
	private final EventBus eventBus;
	private final RepositoryRouter providerRouter;
	private final WorkspaceSwitcher workspaceSwitcher;
	private final SortModel sortModel;
	final TabSwitcher viewListener;
	final BranchFilterState logSettings;
	final LogModelRegistry treeHolder;
	final LogMenuHandler menuHandler;
	private final RepositoryListener repositoryListener;
	private final LogRefresher logRefresher;
	private final CommitCommand refreshHandler;
	private final ClosableStream modelSource;
	/**
	 * Created in createContent. initPanel, releaseResources and resetAll use it, so they rely on
	 * createContent having run.
	 */
	private PanelContainer toolBar;
	/**
	 * Assigned in createContent. The action registry, the panel creator and the selection listener
	 * in initPanel all take it, so initPanel must follow createContent.
	 */
	LogTabHolder tabHolder;
	/**
	 * Null until initPanel runs. refreshActions checks for null, but the settings listener,
	 * registerMenus and the post-commit callback use it directly.
	 */
	ActionRegistry contextMenuRegistry;
	/**
	 * Assigned by createToolBar. initPanel sets its menu and onOpen configures it, so the toolbar
	 * must exist before both.
	 */
	ToolbarDecorator toolBarControl;
	@Nullable
	StartupConfig pendingOpen;
	/**
	 * True only while a model initializer from createTreeModel holds the progress guard. The
	 * repository selection listener returns early during that time, so selections made while the
	 * model is being set up do not call showModel.
	 */
	private boolean initializing;
	ToolbarDecorator toolBarRef;

	/**
	 * Order matters here: the command queue must exist before the dispatcher, the dispatcher
	 * before the service context, and the model registry before the review providers, the tree
	 * session and the selection tracker that all take it. Panels that need the shell are created
	 * here, but their SWT views are built later in createContent.
	 */
	public LogTab(@NotNull RepositoryContext context) {
		super(context.getSessionFactory(), "log", Target.log);

		this.eventBus = context.getEventBus();
		// The same notifier is stored in the field, given to the model registry, and handed to
		// every NodeEntry made in createTreeModel. Its listener is registered at the end of the
		// constructor.
		LogChangeNotifier changeNotifier = new LogChangeNotifier(context.getSettings(), true);
		this.logSettings = new BranchFilterState(this, context.getCredentials(), context.getCacheManager(), context.getSettings());
		this.changeNotifier = changeNotifier;
		this.context = context;
		this.outputPanel = new OutputPanel(context.getPrefs(), context.getClock());
		this.debugLog = new DebugLog();
		this.services = context.getServices();
		this.gitLogService = this.services.getService("git-log");
		this.toolBarModel = new LogViewModel(getShell());
		this.commandSource = new LogCommandSource(this, toolBarModel);
		this.revisionCache = new ColumnLayouter();
		this.revisionCache.attach(getShell());
		// The column returned here goes to LogCommandListener. The same layouter is later given to
		// the changes view and to every graph holder built by createGraphHolder.
		LayoutColumn range = this.revisionCache.addColumn(3, 200);
		ProgressMonitor monitor = this.getMonitor();
		// The command source is given as both of the first two arguments. This queue is registered
		// with the queue monitor below and unregistered in onClose.
		this.commandQueue = new CommandQueue(this.commandSource, this.commandSource, new ExecutionGate(this, monitor));
		this.commandQueue.addListener(new LogCommandListener(this, range));
		context.getQueueMonitor().register(commandQueue);
		this.executionGate = new ExecutionGate(this, monitor);
		this.dispatcher = new LogDispatcher(this.commandQueue, context.getClientFactory(), this.outputPanel);
		PreferenceStore preferenceStore = context.getPreferenceStore();
		RemoteAccess commandFactory = context.getRemoteAccess();
		this.repositoryOpener = context.getClientFactory();
		// Looks up the current repository info from the repository manager by key. The repository
		// log and the selection tracker both use it.
		RepoLookup repoLookup = key -> context.getRepositoryManager().getRepository(key).getState().getInfo();
		RepositoryInfoFactory infoFactory = new RepositoryInfoFactory(this.repositoryOpener, context, this.eventBus, context.getPrefs(),
			preferenceStore, context.getConfig(), context.getSettingsRegistry(), context.getCredentials());
		StatusBarBinding statusBinding = new StatusBarBinding(this.toolBarModel, Collections.singletonList(StatusHandler.STATUS_ID));
		this.statusHandler = new StatusHandler(context.getStatusSource(), statusBinding, this.dispatcher, this.gitLogService, monitor);
		// A full reset refresh of the selected branch from the root rule, because the path
		// argument is null. It is reused for repository state changes and after commits, and
		// loadLog and onReviewChanged make the same call.
		RefreshAction refreshAction = () -> this.refresh(true, Collections.singleton(RepoRule.ROOT), ReloadMode.RESET, null);
		this.actions = context.createServiceContext(this.dispatcher, this.repositoryOpener, refreshAction, infoFactory, this.statusHandler, this.executionGate, monitor);
		// Repository state changes are posted through Environment.asyncExec with this tab as
		// owner, instead of refreshing inside the listener.
		this.actions.getRepositoryStates().addListener(() -> Environment.asyncExec(refreshAction::refresh, this));
		this.clientRegistry = new ClientRegistry(context);
		this.logRefresher = new LogRefresher(this.dispatcher, this.repositoryOpener, this.repositoryOpener,
			context.getCredentialStore(), this.services, this.gitLogService,
			() -> context.createSession(false, this.getMonitor()), this.actions, context.getWorkspaceRepository(),
			context.getConnectionInfo(), context.getLicenseInfo(),
			context.getAppInfo(), context.getApplication().getConfiguration(), context.getSettingsStore(), context.getClientEnvironment(),
			context.getSettings(), context.getCredentials(), monitor);
		// The registry is passed in many roles below (tree model source, selection source, node
		// cache). Its getNodeCache and getSelectedBranch results drive most lookups in this class.
		this.treeHolder = new LogModelRegistry(changeNotifier, new LogTreeModelFactory(this.repositoryOpener, this.debugLog::report),
			new RootChangeListeners(), this, new LogSettings(this.eventBus.getLogConfig(), false, null), this.logRefresher.getCache(), this.commandQueue);
		this.selectionHandler = new PullRequestReviewService(new ReviewHostContext(context.getLicense(), context.getPrefs(), monitor), this.treeHolder, this.treeHolder, this.actions);
		// Each hosting provider is built here, then passed to the router and later to
		// ReviewPanels. Each gets setRegistry once that registry exists.
		BitbucketCloudReviews BITBUCKET_CLOUD = new BitbucketCloudReviews(context.getIdentity(), this.treeHolder, this.actions);
		BitbucketDataCenterReviews BITBUCKET_DATA_CENTER = new BitbucketDataCenterReviews(context.getIdentity(), this.treeHolder, this.actions);
		VstsReviews VISUAL_STUDIO_TEAM_SERVICES = new VstsReviews(context.getIdentity(), this.treeHolder, this.actions);
		GitHubReviews GITHUB_APP = new GitHubReviews(context.getIdentity(), this.treeHolder, this.actions);
		BitbucketServerReviews BITBUCKET_SERVER = new BitbucketServerReviews(context.getIdentity(), this.treeHolder, this.actions);
		this.providerRouter = new RepositoryRouter(BITBUCKET_CLOUD, BITBUCKET_DATA_CENTER, VISUAL_STUDIO_TEAM_SERVICES, GITHUB_APP, BITBUCKET_SERVER,
			HostingComments.gitLab(this.treeHolder, this.actions), HostingComments.azure(this.treeHolder, this.actions), HostingComments.bitbucket(this.treeHolder, this.actions), this.selectionHandler);
		DisplayHelper displayHelper = new DisplayHelper(this.getShell().getDisplay());
		this.treeSession = new TreeSession(this.treeHolder, this.treeHolder, true, this);
		this.selectionPanel = new ViewBinder(this.treeHolder, this.treeHolder, this.treeHolder, context.createSession(false, monitor),
			context.getClientEnvironment(), this.executionGate, context.getCredentials(), context.getPrefs(), true,
			this.providerRouter, context.getCommitSettings(), context.getHistoryStore(), this.getShell(), context.getNotifier());
		// Review events refresh the reviews in the selection panel asynchronously, with the
		// selection panel as owner.
		this.providerRouter.addListener(event -> this.onReviewEvent((RepositoryRouter) event));
		GraphView graphView = this.treeSession.getGraphView();
		graphView.addSelectionListener(new LogListener(this));
		this.providerRouter.addListener(new ModelRefreshListener(this));
		GraphHolder graphHolder = this.treeSession.getGraphHolder();
		this.startupFilter = new RepoStateFilter(true, context.getSettings());
		this.repositoryLog = RepositoryLog.create(false, graphHolder, this.providerRouter, this.eventBus, repoLookup,
			false, preferenceStore);
		// Both lookups return a value only when the key matches the repository of the registry's
		// current node cache. Otherwise, or when there is no node cache, they return null. The
		// first gives the branch tracking cache and the second gives the current branch.
		this.repositorySet = SelectionTracker.create(
				context.getRepositorySet(), selectionKey -> {
					LogLoader logState = treeHolder.getNodeCache();
					if (logState == null)
						return null;
					return KeyUtil.matches(selectionKey, logState.getRepository())
							? logState.getLogState().getCache() : null;
				},
				context.getEventLog(),
				new StartupLocationHandler(this),
				selectionKey -> {
					LogLoader logState = treeHolder.getNodeCache();
					if (logState == null)
						return null;
					return KeyUtil.matches(selectionKey, logState.getRepository())
							? logState.getLogState().getBranchState().getCurrentBranch() : null;
				},
				repoLookup
		);
		ListenerBag listenerBag = new ListenerBag();

		GraphListeners.register(listenerBag, this.repositoryLog);
		// The branch source runs through executionGate. The ListenerBag already holds the
		// repository log's graph listeners from the line above.
		this.branchesHolder = ReviewHolder.create(
			context.createBranchSource(this.executionGate),
			listenerBag,
			new ListenerParams(true, true, this.providerRouter, this.startupFilter),
			this.providerRouter,
			new ChangeSubscriber(this, graphView),
			this.treeHolder
		);
		// Holds only the five provider objects, not the generic hosting comment handlers that were
		// also given to the router.
		List providers = new ArrayList<>();

		providers.add(BITBUCKET_CLOUD);
		providers.add(BITBUCKET_DATA_CENTER);
		providers.add(VISUAL_STUDIO_TEAM_SERVICES);
		providers.add(GITHUB_APP);
		providers.add(BITBUCKET_SERVER);
		this.listenerRegistry = new ReviewPanels(providers, context.getIdentity(), graphHolder, this.providerRouter, this.repositoryOpener, true, monitor);
		// ReviewPanels needs the providers, and the providers need ReviewPanels. So each provider
		// gets the registry after construction.
		BITBUCKET_CLOUD.setRegistry(this.listenerRegistry);
		BITBUCKET_DATA_CENTER.setRegistry(this.listenerRegistry);
		VISUAL_STUDIO_TEAM_SERVICES.setRegistry(this.listenerRegistry);
		GITHUB_APP.setRegistry(this.listenerRegistry);
		BITBUCKET_SERVER.setRegistry(this.listenerRegistry);
		this.treeSession.setPanels(this.branchesHolder, this.listenerRegistry, this.repositoryLog);
		graphView.addFocusListener(view -> this.onGraphViewFocused((GraphView) view));
		graphView.addChangeListener(view -> this.onGraphViewChanged((GraphView) view));
		this.keyHandler = new TableKeyListener(this.listenerRegistry, this.getShell(), this);
		this.commentsPanel = new CommentsPanel(context.getPrefs().getPreferences().getNode().node("log.comments"), this.providerRouter,
			context.getConfig(), graphHolder, graphView, this.selectionPanel, context.getCredentials(), monitor);
		this.selectionHandler.setActionQueue(this.treeSession.getCommitTarget());
		// After a commit this runs the full refresh, then invokes the post-commit action if one is
		// registered. It reads contextMenuRegistry, which initPanel assigns.
		this.refreshHandler = new CommitCommand(this.actions, this.dispatcher, context.getCommitSettings(),
			context.getPrefs().getRunner(), () -> {
			refreshAction.refresh();
			CheckableAction runnable = this.contextMenuRegistry.getMainRegistry().getAction(LogActionKeys.POST_COMMIT_ACTION);

			if(runnable != null) {
				runnable.invoke();
			}
		});
		this.logPanel = new ActionBar(false, this.getShell(), this.providerRouter, this.providerRouter, this.treeSession.getCommitTarget(), commandFactory,
			this.refreshHandler, context.getSettingsStore(), context.getSettingsRegistry(), this, context.getClientEnvironment(),
			this.actions, this.repositoryOpener, context.getPreferenceStore(), context.getPrefs());
		ViewContext viewContext = new ViewContext(context.getSessionFactory(), this.commandQueue, context.getSession(),
			this.providerRouter, context.getCommitCache(), context.getExecutor(), monitor);
		this.changesPanel = new LogChangesView(this.treeHolder, context.getRepositoryStatus(), context.getDiffSettings(), this.selectionPanel,
			this.repositoryOpener, context.getDiffCache(), context.getFileHistory(), this.providerRouter,
			context.getConfig(), Environment.getInstance(), this.commandQueue, monitor,
			context.getApplication().getConfiguration().getCommandLogSettings().getCommandLog(),
			context.getSettingsStore(), context.getApplication().getAppearance().getTheme(), viewContext, true);
		this.commentsPanel.setChangesView(this.changesPanel);
		this.menuBar = new MenuListener(this, context.getLookup());
		// Dispatches on the set of changed keys. One change can trigger several branches:
		// accelerators update key bindings, the log toolbar key rebuilds the toolbar, and tools
		// refresh the menu bar. onOpen registers this one listener under all three keys.
		this.settingsListener = (set) -> {
			if(set.contains("settings.preferences.accelerators")) {
				this.contextMenuRegistry.updateAccelerators();
			}

			if(set.contains("settings.log.toolbar")) {
				this.updateToolBar();
			}

			if(set.contains("settings.preferences.tools")) {
				this.menuBar.refresh();
			}

		};
		this.toolBarUpdater = new ToolbarRefresher(context.getToolbarModel());
		this.workspaceSwitcher = new LogWorkspaceSwitcher(monitor);
		this.sortModel = new SortModel(monitor);
		this.viewListener = new TabSwitcher(this, monitor);
		this.menuHandler = new LogMenuHandler(this, context.getFacade(), Target.log);
		this.repositoryListener = new LogRepositoryListener(this, this);
		this.treeHolder.setSelectionModel(this.repositorySet);
		// With all arguments null, updateTitle shows only the application title.
		this.updateTitle(null, null, null);
		this.setupActions();
		this.selectionHandler.addShowOutdatedListener(change -> this.onReviewChanged((ReviewNotifier) change));
		// Any change from the notifier refreshes the graph holder.
		changeNotifier.addListener(notifier -> onChangeNotifierChanged(graphHolder, (LogChangeNotifier) notifier));
		// The registry posts the list of changed models. onModelsChanged refreshes views and
		// records repository state for each model.
		this.treeHolder.postEvent(models -> this.onModelsChanged(graphView, changeNotifier, graphHolder, (List) models));
		// The stream built here is closed first among resources in onClose, after the action
		// registry is released.
		this.modelSource = ClosableStream.create(context.getRepositorySet(), this, this.dispatcher,
			context.getApplication().getConfiguration().getLogSettings().getRefreshSettings());
		// Records one usage event each time a log window is constructed.
		context.getUsageTracker().track("window.log");
	}

	@Override
	public TabActivity getActivity() {
		// BUSY only when the current or a queued command is not recognized as a refresh runnable.
		// A queue holding only refreshes, or nothing, reports IDLE.
		return hasPendingTasks(this.commandQueue)?TabActivity.BUSY:TabActivity.IDLE;
	}

	@Override
	@NotNull
	protected Control createContent(@NotNull Composite parent) {
		// The order of the toolBar.add calls fixes the order of the panels in the container. The
		// filter state is shared by all of them.
		Composite container = Composites.createPanel(parent);
		ProgressMonitor monitor = this.getMonitor();
		WindowSettings viewSettings = this.context.getWindowSettings();
		this.toolBar = new PanelContainer(false, container, viewSettings, this.context.getSettingsStore());
		this.toolBar.init(this.context.getPrefs().getRunner(), monitor);
		this.toolBar.add(this.branchesHolder.createView("branches", this.filter));
		this.toolBar.add(this.treeSession.createView(this.filter));
		this.toolBar.add(this.createRepositoriesView(this.filter));
		this.toolBar.add(this.logPanel.createView(this.selectionPanel.getFilesView(), this.filter, this.toolBar));
		this.toolBar.add(this.selectionPanel.createView(this.filter, this.context.getConfig()));
		this.toolBar.add(this.commentsPanel.createView(this.filter));
		this.toolBar.add(this.outputPanel.createView("output", this.filter));
		this.toolBar.add(this.debugLog.createView("debug-log", this.filter));
		this.toolBar.add(this.changesPanel.createView("changes", this.filter));
		// The tab holder is built only after every panel view exists. repositorySet.restore and
		// changesPanel.init both need it.
		this.tabHolder = new LogTabHolder(this, this.treeHolder, this.filter, this.treeSession.getGraphView(), this.branchesHolder, this.commentsPanel,
			this.changesPanel, this.selectionPanel, this.context.getEventBus(), this.repositorySet,
			this.context.getPrefs());
		this.logPanel.setLayout(this.tabHolder);
		this.repositorySet.restore();
		GraphView graphView = this.treeSession.getGraphView();
		this.logPanel.setGraphView(graphView);
		// Each graph selection change passes the current set of selected nodes to
		// onSelectionChanged, which decides between single, pair and clear.
		graphView.addSelectionListener((Releasable) () -> {
			this.onSelectionChanged(graphView.getSelectedNodes());
		});
		this.changesPanel.init(this.tabHolder, this.toolBarModel.getStatusArea(), this.revisionCache);
		// Router changes repaint the graph through asyncExec, owned by the graph view.
		this.providerRouter.addChangeListener((o) -> Environment.asyncExec(() -> {
			graphView.refresh();
		}, graphView));
		WorkspaceEvent workspaceEvent = new WorkspaceEvent(this.dispatcher, this.clientRegistry, this.sortModel, this.workspaceSwitcher, monitor);
		// The same ChangeLoader is shared by the graph's menu context and the branches holder, so
		// both load changes through one instance.
		ChangeLoader changeLoader = new ChangeLoader(graphView.getTable(), this.actions, this.context.getEventBus(), this.context.getPrefs().getRunner());
		graphView.setMenuContext(new GraphMenuContext(this.tabHolder, this.treeHolder, this.actions, this.context.getEventBus(), workspaceEvent, changeLoader));
		this.branchesHolder.setChangeLoader(changeLoader, this.tabHolder);
		this.branchesHolder.installDragAndDrop(graphView.getTable(), this.actions);
		this.branchesHolder.update();
		Bindings.bind(this.repositorySet, this.context.getEventLog(), this.context.getApplication().getRepositoryCache());
		graphView.restoreLayout();
		Layout layout = Layout.create(container);
		layout.fillParent();
		// The panel container fills the center, and the log handle controls and the status bar are
		// stacked at the bottom.
		layout.add(this.toolBar.getControl(), layout.center(), 0, false, false, true, true);
		layout.add(LogHandleControls.create(this.gitLogService, this.services, container), layout.bottom(), 0);
		layout.add(this.toolBarModel.createControl(container), layout.bottom(), 0);
		// On each layout change, status slot 0 shows the tab holder's status text and the log
		// panel is updated.
		this.tabHolder.setLayoutCallback(() -> {
			this.toolBarModel.setStatus(0, this.tabHolder.getStatusText());
			this.logPanel.update(this.tabHolder);
		});
		// Started only once the views exist. onClose stops it.
		this.statusHandler.start();
		return container;
	}

	@Override
	protected void registerMenus(@NotNull Shell parent) {
		// Each top-level menu updates action state just before it is shown, so enabled flags match
		// the current selection when the menu opens.
		this.context.getMenuManager().install(this.contextMenuRegistry.getMainRegistry(), this.menuBar, this);
		for(MenuItem item : parent.getMenuBar().getItems()) {
			item.getMenu().addListener(SWT.Show, event -> {
				this.contextMenuRegistry.updateActions();
				updateItems((Menu)event.widget);
			});
		}
	}

	/**
	 * Walks the menu tree depth first. Items whose data is a CheckableAction take its enabled
	 * flag, and submenus are descended. Items with other data keep their state.
	 */
	private static void updateItems(@NotNull Menu menu) {
		for(MenuItem item : menu.getItems()) {
			if(item.getData() instanceof CheckableAction) {
				item.setEnabled(((CheckableAction)item.getData()).isEnabled());
			}
			if(item.getMenu() != null) {
				updateItems(item.getMenu());
			}
		}
	}

	@Override
	protected Control createToolBar(@NotNull Shell parent) {
		this.toolBarControl = ToolbarDecorator.create(parent);
		// Each toolbar action is tracked under the id "toolbar.log.root.action." followed by the
		// action's id.
		this.toolBarControl.setActionListener((Consumer<CheckableAction>)(item) -> this.context.getUsageTracker().track("toolbar.log.root.action." + item.getId()));
		return this.toolBarControl.getControl();
	}

	@Override
	public void refresh(boolean refresh, @NotNull Collection rules, @NotNull ReloadMode mode, @Nullable Path path) {
		ModelBranch target = path != null?this.treeHolder.getBranch(path):this.treeHolder.getSelectedBranch();
		if(target == null) {
			return;
		}
		if(this.isRefreshable(target)) {
			this.scheduleRefresh(target, refresh, rules, mode);
		} else {
			target.markDirty(refresh, rules);
		}
	}

	@Nullable
	public RepoState getRepositoryRoot() {
		// Reads the log state currently shown by the graph holder, not the selected branch. It is
		// null when nothing is loaded.
		LogLoader logState = this.treeSession.getGraphHolder().getLogState();
		if(logState == null) {
			return null;
		}
		return logState.getLogState().getRepoState();
	}

	@Override
	protected void initPanel(Shell shell) {
		LogTabHelper helper = new LogTabHelper(new PanelConfig(this.selectionHandler, this.actions), this.listenerRegistry);
		LogContextFactory factory = new LogContextFactory(this.clientRegistry.getSessions(), this.selectionPanel.getFileFilter(),
			this.context.getApplication().getConfiguration().getLogSettings().getDateFormat(),
			this.context.getConfig().get(), this.getMonitor(), this.dispatcher, this.repositoryOpener, this.executionGate);
		this.contextMenuRegistry = new ActionRegistry(this.treeHolder, this.tabHolder, this, this.changesPanel, this.commandQueue,
			this.treeSession, this.selectionPanel, this.context, this.actions, this, this.repositoryLog, this.treeHolder,
			this.outputPanel, this.toolBar, this.toolBarUpdater, this.branchesHolder, this.refreshHandler, this.providerRouter,
			this.selectionHandler, helper, this.selectionHandler.context, this.context.getConnectionInfo(), factory,
			this.clientRegistry, this.sortModel, this.actions.getRepositoryStates(), this.commandQueue, this.changeNotifier,
			this.menuHandler, this.repositorySet, this.viewListener, this.filter, this.menuBar, this.refreshHandler);
		this.contextMenuRegistry.updateAccelerators();
		this.context.getPrefs().setActionRegistry(this.contextMenuRegistry);
		ModelFormatter formatter = (owner) -> this.createToolbarFor(owner);
		this.repositorySet.setPanelCreator(
			new PanelCreator(this.contextMenuRegistry.getMenuBuilder(), this.context.getLookup(),
				true, formatter, this.tabHolder, this.context.getRepositorySet(), this.getMonitor()));
		this.registerActions();
		this.contextMenuRegistry.reload();
		this.branchesHolder.setKeyListener(this.keyHandler);
		// Selecting a commit from the branches view sets the commit target to that commit with no
		// ref, then updates action and toolbar state.
		this.branchesHolder.setCommitSelector(commit -> {
			this.treeSession.getCommitTarget().select(new PendingChange(commit, null, ChangeKind.SET));
			this.refreshActions();
		});
		this.toolBarControl.setMenu(ToolbarMenuBuilder.build(this.contextMenuRegistry.getMainRegistry()));
		this.contextMenuRegistry.registerChangesView(this.changesPanel);
		this.contextMenuRegistry.registerOutputPanel(this.outputPanel);
		this.contextMenuRegistry.registerDebugLog(this.debugLog);
		GraphView graphView = this.treeSession.getGraphView();
		this.contextMenuRegistry.registerGraphView(graphView, this.tabHolder);
		graphView.setContextMenu(this.contextMenuRegistry.createGraphMenu(this.tabHolder, this.providerRouter,
			this.contextMenuRegistry.getMainRegistry(), this.actions, this.context));
		// Every core action id is looked up in the menu builder and added to the repository set.
		for (ActionId action : (Set<ActionId>) MainMenuBuilder.getCoreActionIds()) {
			this.repositorySet.addAction(this.contextMenuRegistry.getMenuBuilder().getActions().getAction(action));
		}

		this.repositorySet.addChangeListener(new SelectionChangeHandler(this), true);
		// Ignored while a model initializer runs. A selection with no ref, no config or no path
		// clears the shown model. If the ref's branch node equals the selected branch's node,
		// nothing changes; for example, reselecting the shown root does not reload it. A node
		// missing from the model also clears.
		this.repositorySet.addSelectionListener((Runnable)(() -> {
			if(initializing) {
				return;
			}
			ModelRef ref = this.repositorySet.getSelectedRef();
			if(ref == null) {
				this.clearSelectedModel();
				return;
			}
			ModelConfig config = ref.getConfig();
			if(config == null) {
				this.clearSelectedModel();
				return;
			}
			if(ref.getPath() == null) {
				this.clearSelectedModel();
				return;
			}
			ModelBranch last = this.treeHolder.getSelectedBranch();
			// A selected ref with a config and path is required to have a parent ref with a model.
			// Check.notNull enforces both.
			Model model = (Model)Check.notNull((Model)((ModelRef)Check.notNull(ref.getParent())).getModel());
			ModelBranch node = model.getBranch(((BranchModelConfig)config).getNode());
			if(last != null && node != null && node.getNode().equals(last.getNode())) {
				return;
			}
			if(node == null) {
				this.clearSelectedModel();
				return;
			}
			this.showModel(model, null, node, null);
		}));
		// Paired with tabHolder.detach in onClose.
		this.tabHolder.attach(this.context.getRepositorySet());
		this.selectionPanel.init(this.contextMenuRegistry, this.context.getLookup(), this.actions, this.tabHolder,
			this.clientRegistry.getSessionKeys(), this.context.getTaskRunner(), factory, formatter);
		this.commentsPanel.init();
	}

	@Override
	protected void onOpen(@NotNull Shell shell) {
		super.onOpen(shell);
		this.toolBar.open();
		// The toolbar's menu action is set to the registered toolbar label action.
		this.toolBarControl.configure((ToolbarCustomizer)(item) -> item.setMenuAction(this.contextMenuRegistry.getMainRegistry().getAction(LogActionKeys.TOOLBAR_LABEL_ACTION)));
		this.updateToolBar();
		this.context.getSettingsRegistry().addListener("settings.preferences.accelerators", this.settingsListener);
		this.context.getSettingsRegistry().addListener("settings.log.toolbar", this.settingsListener);
		this.context.getSettingsRegistry().addListener("settings.preferences.textcomponents", this.changesPanel);
		this.context.getSettingsRegistry().addListener("settings.preferences.tools", this.settingsListener);
	}

	@Override
	protected void onClose() {
		this.contextMenuRegistry.releaseAll();
		this.modelSource.close();
		this.statusHandler.stop();
		this.releaseResources();
		this.context.getSettingsRegistry().removeListener(this.settingsListener);
		this.context.getSettingsRegistry().removeListener(this.changesPanel);
		this.treeSession.dispose();
		this.repositorySet.dispose();
		this.selectionPanel.dispose();
		this.changesPanel.dispose();
		this.outputPanel.dispose();
		this.logPanel.dispose();
		this.listenerRegistry.dispose();
		this.repositoryLog.dispose();
		this.tabHolder.detach(this.context.getRepositorySet());
		super.onClose();
		this.commandQueue.dispose();
		this.context.getQueueMonitor().unregister(this.commandQueue);
		this.gitLogService.dispose();
	}

	@Override
	@NotNull
	public Set getSelectedRepositories() {
		return this.repositorySet.getSelectedKeys();
	}

	@Override
	public void setSelectedRepositories(@NotNull Set keys, boolean refresh, boolean force) {
		if(force && this.repositorySet.getSelectedKeys().containsAll(keys)) {
			this.repositorySet.select(keys);
			return;
		}
		Set added = this.repositorySet.add(keys);
		if(refresh && added.size() > 0) {
			this.openRepositories(added, this.context.getRepositorySet(), this);
		}
	}

	@Override
	@NotNull
	protected TabActivity getActiveState() {
		// BUSY needs both at least one selected repository and isRepositorySelected, which reports
		// pending non-refresh commands.
		return !this.getSelectedRepositories().isEmpty() && this.isRepositorySelected()?TabActivity.BUSY:TabActivity.IDLE;
	}

	@Override
	protected void refreshRepositories(boolean force) {
		BaseTab.refreshSelection(this.repositorySet.getSelectedKeys(), this.isRepositorySelected(),
				false, force, this.context.getApplication().getRepositoryCache(), this.context.getPrefs().getRunner(),
				this.getMonitor(), z1 -> super.refreshRepositories(z1));
	}

	@Override
	public void setSelectedRepositories(@NotNull Set keys) {
		this.repositorySet.restoreSelection(keys);
	}

	@Override
	protected void releaseResources() {
		this.toolBar.clearPanels();
		this.treeHolder.clear();
	}

	@Override
	public boolean isRepositorySelected() {
		// Has the same result as getActivity's BUSY test: true only when a non-refresh command is
		// current or queued.
		return hasPendingTasks(this.commandQueue);
	}

	@Override
	public Repo getModelSource() {
		return this.tabHolder;
	}

	@NotNull
	private Display getShellDisplay() {
		return this.getShell().getDisplay();
	}

	/**
	 * Must run on the UI thread. The walk collects the location's path and each parent's path,
	 * then reverses the list. Example: for a submodule under a top-level repository, [sub, top]
	 * becomes [top, sub], so the outermost open repository entry matches first. Only the first
	 * match is added.
	 */
	public void openRepository(@NotNull ModelLocation startup, @Nullable CommitId commitId, @NotNull norterex.RepositoryContext viewArgs) {
		Environment.checkThread();
		this.pendingOpen = new StartupConfig(startup, commitId, viewArgs);
		List paths = new ArrayList<>();
		for(ModelLocation node = startup; node != null; node = node.getParent()) {
			paths.add(node.getPath());
		}

		// outermost repository first
		Collections.reverse(paths);
		for(Path path : (List<Path>) paths) {
			for(RepositoryEntry entry : (Set<RepositoryEntry>) this.context.getRepositorySet().getOpenRepositories()) {
				if(path.equals(entry.getPath())) {
					this.repositorySet.setStartupNode(startup);
					this.repositorySet.add(Collections.singleton(entry));
					return;
				}
			}
		}

		// Reached only when no path in the chain matches an open repository entry.
		MessageDialogs.showError("sgLogOpenUnknownRepository", "Log", "Unknown repository \'" + startup.getPath() + "\'",
			"You have tried to open a repository which is not known to NorteRex.", false, this.getMonitor());
	}

	/**
	 * Does nothing when no model has the location's root path, and throws when the model found has
	 * a different root. A branch not yet loaded is built through createTreeModel with syncNode
	 * true. Otherwise it is shown, and a commit or ref, if given, is selected in a queued command.
	 */
	public void openRepositoryAt(@NotNull ModelLocation node, @NotNull norterex.RepositoryContext viewArgs) {
		Model model = this.treeHolder.getModel(node.getRootPath());
		if(model == null) {
			return;
		}
		if(!model.getRootPath().equals(node.getRootPath())) {
			throw new RepositoryException("top-level", model.getName() + "\n" + model.getTopLocation() + "\n" + node.getRootPath() + "\n" + node + "\n" + node.getRootPath());
		}

		ModelBranch modelBranch = model.getBranch(node);
		if(modelBranch == null) {
			this.commandQueue.submit(this.createTreeModel(model, node, null, viewArgs, true));
			return;
		}

		this.showModel(model, null, modelBranch, null);
		CommitRef commitRef = viewArgs.getCommitRef();
		RefName refName = viewArgs.getRefName();
		if(commitRef == null && refName == null) {
			return;
		}

		// Runs on the command queue. It returns a callback that selects the resolved commit, or
		// returns null to select nothing.
		this.commandQueue.submit((clientFlags, protocolFlags) -> {
			LogLoader logState;
			NodeCacheView cacheView;
			// Branch state is read under the registry's lock so that the log state and cache view
			// come from the same moment.
			synchronized(this.treeHolder) {
				logState = modelBranch.getLogState();
				cacheView = modelBranch.getCacheView();
			}

			LogState logContext = logState.getLogState();
			CommitResolver resolver = cacheView.getResolver(logContext);
			// The commit ref is resolved before the client environment opens. A given refName
			// still takes precedence over it below.
			CommitId resolvedCommit = commitRef != null?resolver.resolve(commitRef):null;

			try {
				try(RepoContext repoContext = this.repositoryOpener.createClientEnvironment(logContext.getRepoState())) {
					CommitId target;
					if(refName != null) {
						target = repoContext.getRefs().getCommit(refName);
					} else {
						if(resolvedCommit == null) {
							return null;
						}
						target = resolvedCommit;
					}

					if(target == null) {
						return null;
					}
					// The selection happens in the returned monitor callback, not in this worker
					// lambda.
					return (monitor) -> this.treeSession.getCommitTarget()
						.select(new PendingChange(target, commitRef, ChangeKind.SET));
				}
			} catch(ExecutionException ex) {
				// A failure while resolving the ref becomes a callback that shows the error.
				return (monitor) -> ErrorHandler.show(ex, false, monitor);
			}
		});
	}

	public RepositoryTreeModel createMenuHandler() {
		return new LogFactory(this);
	}

	public boolean isRepositoryOpen(ModelLocation startup) {
		// True when any ref's model has the location's root path. Refs without a model are
		// skipped.
		for(ModelRef ref : (Set<ModelRef>) this.repositorySet.getRefs()) {
			Model model = (Model)ref.getModel();
			if(model == null || !Objects.equals(model.getRootPath(), startup.getRootPath())) {
				continue;
			}
			return true;
		}
		return false;
	}

	void resetAll() {
		this.toolBar.clearPanels();
		this.treeSession.clear();
		this.branchesHolder.clear();
		this.selectionPanel.clear();
		this.changesPanel.clear();
		// The output panel is cleared only when no repositories remain selected, so its output
		// survives switching between repositories.
		if(this.getSelectedRepositories().isEmpty()) {
			this.outputPanel.clear();
		}

	}

	void selectNode(@NotNull ModelBranch item) {
		RepositoryNodeKey key = item.getKey();
		this.listenerRegistry.select(key.getPath());
		// Clears the selection in the repository's own selection model before resetting the
		// repository log.
		this.context.getRepository(key).getState().getSelectionModel().setSelection(null);
		this.repositoryLog.reset();
	}

	private void clearSelectedModel() {
		// The views are reset and the title restored only when selectModel(null) returns true.
		if(this.treeHolder.selectModel((Model)null)) {
			this.resetAll();
			this.updateTitle(null, null, null);
		}

	}

	@NotNull
	final ModelBuilder createTreeModel(@NotNull Model target, @NotNull ModelLocation startup, @Nullable CommitId commitId, @NotNull norterex.RepositoryContext ra, boolean syncNode) {
		Check.notNull(target.getModelAt(startup));
		ModelFactory modelFactory = (branch) -> new NodeEntry(branch, this.changeNotifier);
		ModelInitializer initializer = (model, node, branch, pendingChange, repoState, error) -> {
			// Holds the progress guard and sets initializing. The finally block undoes both on
			// every path, including the early returns on failure.
			ProgressGuard guard = this.repositorySet.getProgressGuard();

			// A model that has left the repository set since the build started is dropped without
			// touching the registry.
			if(!this.repositorySet.getModels().contains(model)) {
				LOG.debug("Cancelling initialization of obsolete tree model \'" + model.getRootPath() + "\'");
				return;
			}

			this.initializing = true;
			guard.lock();

			try {
				if (branch == null) {
					model.remove(node);
				}

				if (!this.treeHolder.getModels().contains(model)) {
					this.treeHolder.addModel(model);
				}

				// On failure, a root location gets a fallback state and becomes the selected
				// model, while a submodule gets a null state. A cancelled status returns without a
				// dialog. Otherwise the dialog id is "sgLogOpenFailed" plus the title, for example
				// "sgLogOpenFailedSubmodule".
				if (branch == null) {
					String title;
					String message;
					if (node.getPrefix().isRoot()) {
						title = "Repository";
						message = "Repository could not be opened.";
					} else {
						title = "Submodule";
						message = "Submodule could not be opened.";
					}

					if (node.getPrefix().isRoot()) {
						model.setSelection(repoState != null ? repoState : RepoState.create(startup.getPath(), RepoStatus.LOCAL));
						this.treeHolder.selectModel(model);
					} else {
						model.setSelection((RepoState) null);
					}

					if ((repoState != null ? repoState.getStatus() : null) == RepoStatus.CANCELLED) {
						return;
					}

					this.showOpenError("sgLogOpenFailed" + title, message, error);
					return;
				}

				model.setSelection((RepoState) null);
				model.setBranch(branch);
			} finally {
				guard.unlock();
				this.initializing = false;
			}

			ModelRef selectedRef = this.repositorySet.getSelectedRef();
			// The model is shown when nothing is selected, when the selected ref already points at
			// this model, or when syncNode is set.
			if (this.repositorySet.getSelectedRefs().isEmpty() || selectedRef != null && selectedRef.getModel() == model || syncNode) {
				this.showModel(model, commitId, branch, pendingChange);
			}

			// Queries repository status for the new branch as a background job, outside the
			// command queue.
			BackgroundJobs.submit(new RepositoryStatusJob(branch.getKey(), this.dispatcher, this.repositoryOpener), BackgroundJobs.defaultExecutor());
		};
		GraphHolder graphHolder = this.treeSession.getGraphHolder();
		// The graph holder is prepared before the builder is created and handed to it.
		graphHolder.prepare();
		// The initial load covers the whole tree: one rule at the root prefix in recursive mode.
		CommitSetSource commitSet = new CommitSetSource(Collections.singleton(new RepoRule(PathPrefix.ROOT, RuleMode.RECURSIVE)), false);
		return new ModelBuilder(target, startup, commitId, ra, this.repositoryOpener, this.eventBus,
				LoadScope.FULL, this.startupFilter, this.context.getRepositoryOptions(startup.getKey()).get(),
				graphHolder, this.debugLog, this.repositoryListener,
				this.logRefresher.getCache(), commitSet, initializer);
	}

	private void showOpenError(@NotNull String region, @NotNull String target, @Nullable GitException registry) {
		// Without an exception the dialog asks whether the repository is still valid. With one it
		// shows the message, plus the extra details after a blank line when there are any.
		String details = "Is the repository still valid?";
		if(registry != null) {
			details = "Details: " + registry.getMessage();
			if(registry.getDetails() != null) {
				details = details + "\n\n" + registry.getDetails();
			}
		}

		MessageDialogs.showError(region, "Log", target, details, false, this.getMonitor());
	}

	private void showModel(@NotNull Model model, @Nullable CommitId commitId, @NotNull ModelBranch target, @Nullable PendingChange pendingChange) {
		ModelLocation node = target.getNode();
		LogLoader logState = target.getLogState();
		LogState logContext = logState.getLogState();
		NodeCacheView cacheView = target.getCacheView();
		// The branch, graph root, selected model and selected ref are changed while the progress
		// guard is held, and it is released in finally even if a step throws.
		this.repositorySet.getProgressGuard().lock();

		try {
			model.setBranch(target);
			this.treeSession.getGraphView().setRoot(logState.getLogState().getRepoState().getLocation());
			this.treeHolder.selectModel(model);
			ModelRef ref = this.repositorySet.getRef(target);
			if(ref != null) {
				this.repositorySet.selectRef(ref);
			}
		} finally {
			this.repositorySet.getProgressGuard().unlock();
		}

		RepositoryNodeKey key = node.getKey();
		// The commit goes into the title only when it differs from the head commit. Showing the
		// head itself gives no "@commit" suffix.
		this.updateTitle(key.getPath(), logState.getSettings(), commitId != null && !commitId.equals(logContext.getHeadCommit())?commitId:null);
		this.treeSession.prepareGraph();
		this.repositoryLog.setLogState(logState, cacheView);
		OpenedRepositoryInfo info = this.context.getRepository(key);
		this.selectionPanel.setSelectionModel(info.getState().getSelectionModel());
		this.treeSession.updateGraph();
		this.selectionPanel.refresh();
		this.changeNotifier.reset();
		this.menuBar.refresh();
		Pair refreshState = target.getRefreshState();
		// With the change filter disabled the whole tree is refreshed from the root rule.
		// Otherwise the rules stored in the branch's refresh state are used, and its first element
		// decides whether a full queued refresh is scheduled.
		Set rules = !target.getChangeFilter().isEnabled()?Collections.singleton(RepoRule.ROOT):(Set)refreshState.second;
		this.scheduleRefresh(target, ((Boolean)refreshState.first).booleanValue(), rules, ReloadMode.DEFAULT);
		if(pendingChange != null) {
			// A pending commit selection is applied asynchronously, after the graph update above
			// has been posted.
			Environment.asyncExec(() -> this.treeSession.getCommitTarget().select(pendingChange), this);
		}

	}

	private ModelToolbar createToolbarFor(@NotNull TabOwner menu) {
		return ToolbarFactory.create(menu, this.actions, this.context.getTaskRunner(), this.tabHolder);
	}

	private void registerActions() {
		ActionSource source = this.contextMenuRegistry.getMainRegistry();
		// The branches view gets its menu, default and alternative actions, and toolbar from the
		// main registry. Each action reads the tab holder's selection provider through the
		// supplier.
		this.branchesHolder.setBranchMenu(this.contextMenuRegistry.createBranchMenu(this.tabHolder, this.actions), source);
		Supplier controlFactory = () -> this.tabHolder.getSelectionProvider(true);
		this.branchesHolder.addDefaultAction(LogActionKeys.BRANCH_DEFAULT_ACTION, LogActionKeys.DEFAULT_ACTION, source, controlFactory);
		this.branchesHolder.addAlternativeAction(LogActionKeys.BRANCH_ALT_ACTION, LogActionKeys.ALT_ACTION, LogActionKeys.SECONDARY_ALT_ACTION, source, controlFactory);
		this.branchesHolder.setToolbar(this.contextMenuRegistry.createToolbar(source));
	}

	private void scheduleRefresh(@NotNull ModelBranch item, boolean refresh, @NotNull Collection paths, @NotNull ReloadMode mode) {
		// A full refresh goes to the command queue as a PendingOpen. Without one, a non-empty rule
		// set refreshes the branch in place with its filter. An empty set with refresh false does
		// nothing.
		if(refresh) {
			this.commandQueue.submit(new PendingOpen(this, item.getKey().getPath(), item, paths, mode));
		} else if(paths.size() > 0) {
			item.refresh(paths, item.getFilter());
		}

	}

	public final void refreshModel(@NotNull ModelBranch target, @NotNull Collection paths, @NotNull ReloadMode mode,
							 @Nullable SelectionRequest hint, @NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags)
			throws ExecutionException {
		// If the graph shows a different branch's log state, that branch's state is loaded first
		// and then refreshed. If it already shows this branch, the graph is reloaded for the given
		// paths inside a progress scope, and the branch is refreshed under the scanning text.
		GraphHolder graphHolder = this.treeSession.getGraphHolder();
		LogLoader shownState = graphHolder.getLogState();
		LogLoader targetState = target.getLogState();
		if(shownState != targetState) {
			ModelFilter modelFilter = target.getFilter();
			graphHolder.loadModel(target.getLogState(),
				Collections.emptySet(), false,
				clientFlags, protocolFlags);
			target.refresh(paths, modelFilter, protocolFlags);
		} else {
			try(ProgressScope scope = this.treeSession.getGraphHolder().startProgress(targetState.getRepository(), clientFlags)) {
				ModelFilter modelFilter = target.getFilter();
				this.treeSession.reload(mode, hint,
					new CommitSetSource(paths, false), scope);
				scope.setText(SCANNING_TEXT);
				target.refresh(paths, modelFilter, protocolFlags);
			}
		}

	}

	final boolean isRefreshable(@NotNull ModelBranch item) {
		// && binds tighter than ||, so any one of three tests is enough: the item is the selected
		// branch; submodule refresh is on and the item shares the selected root with a prefix
		// descended from the selected prefix; or model refresh is on. Example: with both
		// properties off, only the selected branch is refreshable.
		ModelBranch selected = this.treeHolder.getSelectedBranch();
		ModelLocation selectedNode = selected != null?selected.getNode():null;
		ModelLocation node = item.getNode();
		return item == selected
			|| refreshSubmodulesProp.getBoolean()
			&& selectedNode != null && selectedNode.getRootPath().equals(node.getRootPath()) && selectedNode.getPrefix().isAncestorOf(node.getPrefix())
			|| refreshModelsProp.getBoolean();
	}

	private RepositoriesNode createRepositoriesView(SharedState filterState) {
		return new RepositoriesNode(this, "repositories", "Repositories", filterState);
	}

	private void onSelectionChanged(Set nodes) {
		// Exactly one node goes to selectSingle and exactly two go to selectPair. Zero nodes,
		// three or more, or a pair that selectPair rejects all clear the selection.
		Iterator iterator = nodes.iterator();
		if(iterator.hasNext()) {
			GraphNode first = (GraphNode)iterator.next();
			if(!iterator.hasNext()) {
				if(this.selectSingle(first)) {
					return;
				}
			} else {
				GraphNode second = (GraphNode)iterator.next();
				if(!iterator.hasNext() && this.selectPair(first, second)) {
					return;
				}
			}
		}

		this.clearSelection();
	}

	private boolean selectSingle(GraphNode node) {
		NodeSelection selection = toItemState(node);
		NodeResult result = selection.getFrom();
		// The log panel shows the single node's commit, and the selection panel gets a selection
		// with only a "from" side.
		this.logPanel.setCommit(node, result, false);
		this.selectionPanel.setSelection(selection, Collections.emptyList());
		return true;
	}

	private boolean selectPair(GraphNode tip1, GraphNode tip2) {
		// Returns false without a node cache, which makes the caller clear the selection. The same
		// node twice counts as a single selection.
		if(this.treeHolder.getNodeCache() == null) {
			return false;
		}
		if(tip1 == tip2) {
			return this.selectSingle(tip1);
		}
		this.logPanel.setCommit(null, null, false);
		NodeResult result1 = toItemState(tip1).getFrom();
		NodeResult result2 = toItemState(tip2).getFrom();
		NodeResult from;
		CommitResult to;
		// A working tree node is always the "from" side, and the other node is "to" only when it
		// resolves to a commit.
		if(result1 == NodeResult.WORKING_TREE) {
			from = result1;
			to = result2 instanceof CommitResult ? (CommitResult)result2 : null;
		} else if(result2 == NodeResult.WORKING_TREE) {
			from = result2;
			to = result1 instanceof CommitResult ? (CommitResult)result1 : null;
		} else {
			Date date1 = tip1.getCommitDate();
			Date date2 = tip2.getCommitDate();
			// the older commit is the "from" side unless the selection order should be used
			if(honorCommitTimesProp.getBoolean() && date1 != null && date2 != null && date2.after(date1) && result1 instanceof CommitResult
					&& result2 instanceof CommitResult) {
				from = result1;
				to = (CommitResult)result2;
			} else {
				from = result2;
				to = (CommitResult)result1;
			}
		}

		NodeSelection selection = new NodeSelection(from, to);
		this.selectionPanel.setSelection(selection, Collections.emptyList());
		return true;
	}

	private void clearSelection() {
		this.logPanel.setCommit(null, null, false);
		this.selectionPanel.clear();
	}

	private void updateTitle(@Nullable Path path, @Nullable UrlFactory prefix, @Nullable CommitId commitId) {
		// There are three forms. With no path or settings, only the application title. With an
		// empty prefix and no commit, the repository title with its path, " - ", then the
		// application title. Otherwise "<repository> - Log for <relative path>", followed by
		// "@commit" when a commit is given.
		StringBuilder title = new StringBuilder();
		if(path != null && prefix != null) {
			if(prefix.isEmpty() && commitId == null) {
				title.append(this.getRepositoryTitle(path, true));
				title.append(" - ");
				appendAppTitle(title);
				AppTitle.append(this.context.getAppInfo(), this.context.getLicenseInfo(), title);
			} else {
				title.append(this.getRepositoryTitle(path, false));
				title.append(" - Log for ");
				title.append(prefix.getRelativePath());
				if(commitId != null) {
					title.append("@");
					title.append(CommitFormatter.format(commitId));
				}
			}
		} else {
			appendAppTitle(title);
			AppTitle.append(this.context.getAppInfo(), this.context.getLicenseInfo(), title);
		}

		setTitle(title.toString());
	}

	@NotNull
	private String getRepositoryTitle(Path file, boolean withoutEntryTitle) {
		String displayPath = PathUtils.displayPath(file);
		Set knownPaths = this.context.getRepositoryManager().getKnownPaths();
		RepositoryEntry entry = this.context.getRepositorySet().findRepository(file);
		if(entry != null) {
			String entryName = entry.getFullName();
			return withoutEntryTitle?entryName + " - [" + displayPath + "]":entryName;
		}

		String name = PathUtils.getName(file);
		for(Path other : (Set<Path>) knownPaths) {
			if(other.equals(file) || !Objects.equals(name, PathUtils.getName(other))) {
				continue;
			}
			// another known repository has the same name, so show the path instead
			String path = (String) Check.notNull((Object)displayPath);
			return withoutEntryTitle?"[" + path + "]":path;
		}

		return withoutEntryTitle?name + " - [" + displayPath + "]":name;
	}

	private void updateToolBar() {
		// Refreshes the toolbar model, then applies the registry's toolbar layout to the toolbar
		// control. Both contextMenuRegistry and toolBarControl must already exist.
		this.toolBarUpdater.refresh();
		this.contextMenuRegistry.getToolbarModel().apply(this.toolBarControl, this.contextMenuRegistry.getMainRegistry());
	}

	private void recordRepositoryState(@NotNull ModelBranch modelBranch) {
		// Reports the branch's commit snapshot, or null when it has no cache. It then records the
		// change node of the branch and of the model's top-level branch, each only when its filter
		// is enabled and has a node.
		EventLog eventLog = this.context.getEventLog();
		BranchTracking cache = modelBranch.getLogState().getLogState().getCache();
		Model model = modelBranch.getModel();
		RepositoryStateUpdater.reportCommit(modelBranch.getNode().getPath(), cache != null?cache.toSnapshot():null, eventLog);
		ChangeFilter changeFilter = modelBranch.getChangeFilter();
		ChangeNode changeNode = changeFilter.getNode();
		if(changeNode != null && changeFilter.isEnabled()) {
			eventLog.record(changeNode);
		}

		ModelBranch rootBranch = model.getBranch(model.getTopLocation());
		if(rootBranch == null) {
			return;
		}

		ChangeFilter rootFilter = rootBranch.getChangeFilter();
		ChangeNode rootChangeNode = rootFilter.getNode();
		if(rootFilter.isEnabled() && rootChangeNode != null) {
			eventLog.record(rootChangeNode);
		}

	}

	private static boolean hasPendingTasks(@NotNull CommandQueue queue) {
		// Checks the running command and then every queued one. The first task not recognized as a
		// refresh runnable makes the result true.
		List tasks = new ArrayList<>();
		Runnable current = queue.getCurrent();
		if(current != null) {
			tasks.add(current);
		}
		tasks.addAll(queue.getQueued());

		for(Runnable task : (List<Runnable>) tasks) {
			if(LogModelRegistry.findRefreshRunnable(task) == null) {
				return true;
			}
		}
		return false;
	}

	@NotNull
	private static NodeSelection toItemState(@NotNull GraphNode node) {
		// A node with a working tree state maps to the working tree. Any other node must carry a
		// commit id.
		if(node.getWorkingTreeState() != null) {
			return new NodeSelection(NodeResult.WORKING_TREE, null);
		}

		NodeResult result = NodeResult.of((CommitId) Check.notNull(node.getCommitId()));
		return new NodeSelection(result, null);
	}

	@Override
	@Nullable
	public RepoState getRoot() {
		return this.getRepositoryRoot();
	}

	private void onModelsChanged(GraphView graphView, LogChangeNotifier notifier, GraphHolder graphHolder, List models) {
		// When the notifier is active, a change in filter identity refreshes the graph. A filter
		// change, or the selected branch being among the changed models, refreshes a working tree
		// selection. Repository state is recorded for every changed model even when the notifier
		// is inactive.
		ModelBranch selected = this.treeHolder.getSelectedBranch();
		GraphSelection selection = graphView.getSelection();
		ChangeFilter selectedFilter = selected != null?selected.getChangeFilter():null;
		ChangeFilter shownFilter = selection != null?selection.getChangeFilter():null;
		if(notifier.isActive()) {
			boolean filterChanged = selectedFilter != shownFilter;
			if(filterChanged) {
				graphHolder.refresh();
			}

			boolean contains = models.contains(selected);
			if(filterChanged || contains) {
				NodeSelection itemState = this.selectionPanel.getSelection();
				if(itemState != null && itemState.getFrom() == NodeResult.WORKING_TREE) {
					this.selectionPanel.refresh();
				}
			}
		}

		for(ModelBranch branch : (List<ModelBranch>) models) {
			this.recordRepositoryState(branch);
		}
	}

	private static void onChangeNotifierChanged(GraphHolder graphHolder, LogChangeNotifier notifier) {
		graphHolder.refresh();
	}

	private void onReviewChanged(ReviewNotifier change) {
		// Review changes trigger the same full reset refresh of the selected branch as the
		// constructor's refresh action.
		this.refresh(true, Collections.singleton(RepoRule.ROOT), ReloadMode.RESET, null);
	}

	private void onGraphViewChanged(GraphView graphView) {
		this.branchesHolder.update();
	}

	private void onGraphViewFocused(GraphView graphView) {
		// Focusing the graph activates the repository selection tracker.
		this.repositorySet.activate();
	}

	private void onReviewEvent(RepositoryRouter event) {
		Environment.asyncExec(() -> this.selectionPanel.refreshReviews(), this.selectionPanel);
	}

	@NotNull
	@Override
	public GraphView getGraphView() {
		return this.treeSession.getGraphView();
	}

	@Override
	public void refreshActions() {
		// Called before initPanel it does nothing, because the registry does not exist yet.
		if(this.contextMenuRegistry == null) {
			return;
		}
		this.contextMenuRegistry.updateActions();
		this.updateToolBar();
	}

	@Override
	public void refreshMenus() {
		// Runs the menu installation against the shell's menu bar again.
		this.registerMenus(this.getShell());
	}

	@NotNull
	@Override
	public LogGraphModel createGraphView(@NotNull ShownGraph graph) {
		// Each graph model gets its own painter and two separate lane coloring instances.
		return new LogGraphModel(false, graph, graph, new GraphPainter(), new LaneColoring(), new LaneColoring(),
			this.context.getPreferenceStore(), this.context.getSession(), this);
	}

	@NotNull
	@Override
	public GraphHolder createGraphHolder(@NotNull LogGraphModel graphView, @NotNull ShownGraph graph, @NotNull TreeUpdater tree) {
		// Each graph holder shares the model registry, the column layouter and the execution gate
		// with the rest of this tab, and stores its layout under "log.graph".
		return new LogGraphController(true, graph, null, new GraphFilter(this.context.getPrefs().getFilterSettings(), false), graphView,
			this.treeHolder, new ViewConfig(this.context.getPreferenceStore(), "log.graph", SortOrder.asIs), true, null, tree,
			this.context.getSettingsRegistry(), this.revisionCache, new LabelMeasurer(), this.repositoryOpener, this.executionGate, this.getMonitor());
	}

	@Override
	public void refreshLog(boolean preserveCaches, @NotNull Collection caches, @NotNull LogReset reset, @Nullable Path root) {
		this.refresh(preserveCaches, caches, ReloadMode.RESET, root);
	}

	@Override
	public void loadLog() {
		this.refresh(true, Collections.singleton(RepoRule.ROOT), ReloadMode.RESET, null);
	}

	@NotNull
	@Override
	public Control getControl() {
		// The tab's control is its shell.
		return this.getShell();
	}

	@NotNull
	@Override
	public CheckableAction getTabMenuAction() {
		// Each tab action is built for this tab's shell.
		return WindowTabActions.createTabMenuAction(this.getShell());
	}

	@NotNull
	@Override
	public CheckableAction getNextTabAction() {
		return WindowTabActions.createNextTabAction(this.getShell());
	}

	@NotNull
	@Override
	public CheckableAction getPreviousTabAction() {
		return WindowTabActions.createPreviousTabAction(this.getShell());
	}

	@NotNull
	@Override
	public CheckableAction getCloseTabAction() {
		return WindowTabActions.createCloseTabAction(this.getShell());
	}
}

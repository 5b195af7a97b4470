/*
 * Builds and holds the action set of one repository window. The constructor creates the window's
 * command actions and files them under ActionIds in three ActionMaps, choosing which to create by
 * the tab type, the full-mode flag, whether lifecycle events are active, the platform and which
 * optional collaborators were passed. Most actions go through register into mainRegistry, which
 * fills a missing title from the AppCache labels; secondaryRegistry takes selection actions, and
 * tertiaryRegistry takes variants and unbound actions. Later calls walk the three maps to update
 * or release their actions, and build menus, toolbars and panels from action keys. An EventHub
 * passes posted events to the changes view, output panel and debug log, with null meaning clear.
 */
package norterex;

import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;

import com.miratra.norterex.RepositoryContext;
import com.miratra.norterex.RepositoryProvider;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class ActionRegistry implements WindowActions {
    /**
     * Window-wide map that register fills; the other two maps are constructed from it, menuBuilder
     * and panelBuilder install from it, key bindings and plugins are applied to it, and bindEvents
     * looks up CHECKOUT in it.
     */
    final ActionMap mainRegistry;
    /**
     * Filled only through addToSecondary and addUnbound: the selection copy, export, open, history
     * and blame actions when their preconditions hold, plus the Gerrit push action with no key.
     */
    private final ActionMap secondaryRegistry;
    /**
     * Holds variants filed under keys that mainRegistry also uses (pull and publish with options,
     * plain copy details, preview menus) and unbound filter actions; collectActions copies all of
     * its actions into its result.
     */
    private final ActionMap tertiaryRegistry;
    final HostingProvider currentSelection;
    final RepositoryContext context;
    /**
     * Label source and scope for each put in this class: register reads a missing title from it,
     * and the menu builders pass it to every addKnownAction call.
     */
    private final AppCache scope;
    private final EventHub eventHub;
    /**
     * Read once from the browse controller; decides which branch, submodule, commit-rewriting and
     * extra view actions are created, and is passed on to each LogViewPanel.
     */
    private final boolean isFullMode;
    private final ToolbarModel toolbarModel;
    /**
     * Receives each action of the three registries in releaseAll.
     */
    private final ActionReleaser releaser;
    private final LogPanelSet menuBuilder;
    private final PanelBuilder panelBuilder;
    /**
     * Built near the end of the constructor from the checkout and merge commands; bindEvents uses
     * it to check out a ref hit on the graph, and createPanel hands it to each panel.
     */
    private final LogActionHelper keyHandler;
    /**
     * isActive is read at each registerFactory and registerIfEnabled call, so the set of such
     * actions depends on its state while the constructor runs.
     */
    private final LifecycleEvents lifecycleEvents;
    private final PanelGraphFactory panelGraphs;

    /**
     * Most nullable parameters only gate groups of actions: a null selectionChecker drops the
     * selection stage, unstage and discard commands and the selection view actions, a null
     * compareRegistry drops COMPARE, and the pull request actions need currentSelection,
     * configChange and prInteractionHandler together.
     */
    public ActionRegistry(@NotNull BrowseController browseController,
                          @NotNull Repo repo,
                          @NotNull LogTabHost tabInterface,
                          LogChangesView changesView,
                          @NotNull Progress progress,
                          @NotNull LogPanelSet menuBuilder,
                          @NotNull PanelBuilder panelBuilder,
                          RepositoryContext context,
                          ServiceContext progressCallback,
                          LogViewHandler logViewHandler,
                          EventBus eventBus,
                          WorkingCopyHelper workingCopyHelper,
                          @NotNull MenuProvider menuProvider,
                          @NotNull PerspectiveManager perspectiveManager,
                          @NotNull CheckableAction dockingPanelController,
                          @NotNull ConfigFileDirectory configFileDirectory,
                          @Nullable CommitDialogHelper commitDialogHelper,
                          @Nullable HostingProvider currentSelection,
                          @Nullable PullRequestReviewService prManager,
                          @Nullable PrInteractionHandler prInteractionHandler,
                          @Nullable HostContext configChange,
                          @NotNull FileOpener fileOpener,
                          @NotNull LogFollower logFollower,
                          @NotNull RepositoryProvider repositoryProvider,
                          @NotNull OperationRunner commandFactoryTask,
                          @NotNull ChangeNotifier watcherProvider,
                          @NotNull FileWatcher fileWatcher,
                          @NotNull LifecycleEvents lifecycleEvents,
                          @Nullable SelectionChecker selectionChecker,
                          @Nullable CommitFilterManager commitFilterManager,
                          @Nullable CommitFilter commitFilter,
                          @NotNull LogFileName logFileName,
                          ChangeListPref changeListPref,
                          @Nullable CompareRegistry compareRegistry) {
        // Created here and owned by this object; registerChangesView, registerOutputPanel and
        // registerDebugLog attach listeners to it after construction, and clearAll posts to it.
        this.eventHub = new EventHub();
        this.menuBuilder = menuBuilder;
        this.panelBuilder = panelBuilder;
        this.context = context;
        this.currentSelection = currentSelection;
        this.lifecycleEvents = lifecycleEvents;
        this.panelGraphs = new WindowPanelGraphs(tabInterface, context);
        // Branch actions split on this: non-full mode gets SELECT_BRANCH and REFRESH, full mode
        // gets SWITCH_BRANCH, built from the same BranchSelectAction arguments.
        this.isFullMode = browseController.isFullMode();


        // The repository directory serves as menu creator: its actions cache becomes the scope,
        // and its strings the label provider for several commands below.
        LogMenuBuilder menuCreator = context.getRepositoryDirectory();
        AppCache cache = menuCreator.getActions();
        this.scope = cache;





        this.releaser = context.getActionReleaser();
        // mainRegistry must exist before the other two maps, which are constructed from it.
        this.mainRegistry = new ActionMap();
        this.secondaryRegistry = new ActionMap(this.mainRegistry);
        this.tertiaryRegistry = new ActionMap(this.mainRegistry);

        // The listener only calls reload, which touches menuBuilder and panelBuilder; both were
        // assigned above, so an event arriving during the rest of construction finds them set.
        lifecycleEvents.addListener(events -> reload());


        // All the copy actions below receive this display of the tab's control.
        Display display = tabInterface.getControl().getDisplay();

        RepositoryPanel repositoryPanel = context.getRepositoryPanel();
        LogPanelOwner logViewPtr = repositoryPanel.getLogView();

        this.toolbarModel = context.getToolbarModel();

        LogViewInfo logViewInfo = repositoryPanel.getViewInfo();
        LogViewSettings logViewSettings = logViewInfo.getSettings();
        ProgressMonitor progressMonitor = progressCallback.getProgressMonitor();
        TempFiles tempPool = context.getTempPool();
        LabelProvider labelProvider = menuCreator.getStrings();
        ConfigFileHistory configFileHistory =  context.getConfigFileHistory();
        // CommandAction pairs each of these global actions with the same id it is registered
        // under.
        register(GitActions.preferences, new CommandAction(GitActions.preferences, new PreferencesAction(progressMonitor)));
        register(HelpActions.CONTENTS, new CommandAction(HelpActions.CONTENTS, HelpActions.createOnlineHelp(progressMonitor)));
        register(GitActions.about, new CommandAction(GitActions.about, HelpActions.createAbout(progressMonitor)));

        CheckRetriever checkRetriever = new CheckRetriever(progressCallback);

        LogViewName logViewName = menuBuilder.getLogViewName();
        PromptProvider promptProvider = menuBuilder.getPromptProvider();


        EditorProvider editorProvider = context.getEditorProvider();
        ContributionHandler contributionHandler = editorProvider.getContributionHandler();


        ProcessLauncher processLauncher = progressCallback.getProcessLauncher();


        // The tab menu action is registered only when this static flag is set; next and previous
        // tab are registered always.
        if (TabActionKeys.HAS_TAB_MENU) {
            register(TabActionKeys.SHOW_TAB_MENU, tabInterface.getTabMenuAction());
        }
        register(TabActionKeys.NEXT_TAB, tabInterface.getNextTabAction());
        register(TabActionKeys.PREVIOUS_TAB, tabInterface.getPreviousTabAction());

        // Shell integration, like OPEN_FILE further down, is registered only on platforms other
        // than macOS.
        if (!OsType.isMac()) {
            register(LogActionKeys.SHELL_INTEGRATION, new ShellIntegrationAction(context.getShellSettings()));
        }
        register(LogActionKeys.REFRESH_LOG_VIEW, new LogViewRefreshAction(repo, logViewHandler));
        if (!this.isFullMode) {
            register(LogActionKeys.SELECT_BRANCH, new BranchSelectAction(repo, context.getEnvironment()));
        }

        if (!this.isFullMode) {
            register(LogActionKeys.REFRESH, new RefreshTask(repo, context.getEnvironment()));
        }
        ContextProvider contextProvider = context.getContextProvider();

        // Opening in a tab, relocation, config editing and tab settings need the concrete
        // RepositoryTab, so they exist only for that tab type.
        if (tabInterface instanceof RepositoryTab) {


            RepositoryTab repositoryTab = (RepositoryTab)tabInterface;
            register(LogActionKeys.OPEN_IN_TAB, new TabOpenCommand(repositoryTab, repo, context.getDialogSettings()));

            register(LogActionKeys.RELOCATE_REPOSITORY, new BaseSelectAction(new ContextActionCommand(new RepositoryRelocator(repositoryTab.getRepositoryGroup(), progressCallback, context.getEditorProvider().getRelocationSettings()), progressCallback), repo));

            // After a local or global config edit the callback reloads menus and panels; the
            // runner is passed as a supplier that returns the constructor's commandFactoryTask.
            register(LogActionKeys.EDIT_LOCAL_CONFIG, ConfigEditAction.createLocal(context.getPrefs(), context.getGitExecutable(false, progressMonitor), path -> reload(), () -> commandFactoryTask));
            register(LogActionKeys.EDIT_GLOBAL_CONFIG, ConfigEditAction.createGlobal(context.getPrefs(), context.getGitExecutable(false, progressMonitor), path -> reload(), () -> commandFactoryTask));
            register(LogActionKeys.TAB_SETTINGS, new TabSettingsCommand(repositoryTab, repo, context.getWindowSettings()));
        }

        // Each copy action is built for the same repo and display; GitActions.copy gets its own
        // copy-details instance rather than sharing the LogActionKeys one.
        register(LogActionKeys.COPY_ID, CopyActions.createCopyId(repo, display));
        register(LogActionKeys.COPY_MESSAGE, CopyActions.createCopyMessage(repo, display));
        register(LogActionKeys.COPY_AUTHOR, CopyActions.createCopyAuthor(repo, display));
        register(LogActionKeys.COPY_DATE, CopyActions.createCopyDate(repo, display));
        register(LogActionKeys.COPY_DETAILS, CopyActions.createCopyDetails(repo, display));
        register(GitActions.copy, CopyActions.createCopyDetails(repo, display));
        // The shell is looked up through the tab control each time the supplier is asked, not
        // captured now.
        register(GitActions.selectAll, new CommandAction(GitActions.selectAll, new SelectAllAction(context.getActionContext(), () -> tabInterface.getControl().getShell())));

        // The customize action is handed mainRegistry itself and the settings key, with the scope
        // and the log view settings.
        register(LogActionKeys.CUSTOMIZE_TOOLBAR, new ToolbarCustomizeAction(this.toolbarModel, "settings.log.toolbar", this.mainRegistry, cache, logViewSettings, context.getUiSettings(), progressMonitor));
        register(LogActionKeys.VIEW_LAYOUT, new ViewLayoutAction(this, logViewSettings, logFileName));
        register(LogActionKeys.TOGGLE_PANEL, panelBuilder.getTogglePanelAction());
        if (!OsType.isMac()) {
            register(LogActionKeys.OPEN_FILE, new FileOpenAction(fileOpener, progressMonitor));
        }

        // FILTER and GitActions.find each get a separate filter action built from identical
        // arguments.
        register(LogActionKeys.FILTER, LogScopeActions.createFilterAction(browseController, repo, logViewName, promptProvider, eventBus, logViewPtr, progressMonitor));
        register(GitActions.find, LogScopeActions.createFilterAction(browseController, repo, logViewName, promptProvider, eventBus, logViewPtr, progressMonitor));
        register(LogActionKeys.BROWSE, new BrowseAction(browseController, repo));

        // This canvas feeds graph navigation, zoom and the change list actions below.
        GraphCanvas actionRegistry = menuBuilder.getGraphCanvas();

        register(LogActionKeys.GO_TO_NEXT, GraphNavigation.createNextAction(repo, actionRegistry, promptProvider, context.getGitSettings(), progressMonitor));
        register(LogActionKeys.GO_TO_PREVIOUS, GraphNavigation.createPreviousAction(repo, actionRegistry, promptProvider, context.getGitSettings(), progressMonitor));
        // menuBuilder adds its own actions through register, so they get the same title fallback
        // and land in mainRegistry.
        menuBuilder.registerActions(repo, this::register);

        // The changes view binds its actions against mainRegistry with the same scope.
        changesView.bindActions(this.mainRegistry, this.scope, progressMonitor);

        // Both settings objects are shared with the with-options pull and publish variants filed
        // in tertiaryRegistry near the end.
        PullSettings pullSettings = new PullSettings(repositoryProvider, progressCallback);
        PublishSettings publishSettings = new PublishSettings(repositoryProvider, progressCallback);
        // Kept in locals so REMOTE_MENU receives the very instances that are registered under
        // their own keys.
        BaseSelectAction fetchAction = new BaseSelectAction(new FetchAllCommand(progressCallback), repo);
        BaseSelectAction pullAction = new BaseSelectAction(new PullCommand(progressCallback, pullSettings), repo);
        BaseSelectAction pushAction = new BaseSelectAction(new PushCommand(progressCallback), repo);
        BaseSelectAction pushToAction = new BaseSelectAction(new PushToCommand(progressCallback), repo);
        BaseSelectAction syncAction = new BaseSelectAction(new SyncCommand(progressCallback), repo);
        BaseSelectAction publishAction = new BaseSelectAction(new PublishCommand(publishSettings, progressCallback), repo);
        BaseSelectAction cherryPickAction = new BaseSelectAction(new CherryPickCommitsCommand(progressCallback), repo);
        BaseSelectAction revertAction = new BaseSelectAction(new RevertCommand(progressCallback), repo);
        ResetBranchSelectAction resetAction = new ResetBranchSelectAction(progressCallback, repo);
        register(LogActionKeys.FETCH, fetchAction);
        register(LogActionKeys.PULL, pullAction);
        register(LogActionKeys.PUSH, pushAction);
        register(LogActionKeys.PUSH_TO, pushToAction);
        register(LogActionKeys.SYNC, syncAction);
        register(LogActionKeys.PUBLISH, publishAction);
        register(LogActionKeys.CHERRY_PICK, cherryPickAction);
        register(LogActionKeys.REVERT, revertAction);
        register(LogActionKeys.RESET, resetAction);
        register(LogActionKeys.REMOTE_MENU, new RemoteMenuAction(repo, fetchAction, pullAction, pushAction, pushToAction, syncAction, publishAction, cherryPickAction, revertAction, resetAction));
        register(LogActionKeys.CLONE, new CloneAction(repo, context.getCloneSettings(), progressCallback, progress, progressCallback.getErrorHandler()));
        register(LogActionKeys.FILTER_CHANGES, new ChangesFilterAction(repo, changesView, context.getChangesFilter(), progressMonitor));
        register(LogActionKeys.EXTERNAL_DIFF, new ExternalDiffAction(browseController, repo, progress, processLauncher, tempPool, logFollower, context.getDiffTools(), progressMonitor, progressCallback.getErrorHandler()));
        register(LogActionKeys.EXTERNAL_MERGE, new ExternalMergeAction(repo, progress, processLauncher, tempPool, context.getDiffTools(), progressCallback.getErrorHandler(), progressMonitor));
        register(LogActionKeys.SELECT_COMMIT, CommitSelectAction.create(repo, progressCallback, context.getCommitSelection()));


        register(LogActionKeys.OPEN_TERMINAL, new OpenTerminalAction(repo, context.getTerminalSettings(), eventBus, processLauncher, progress, progressCallback.getErrorHandler()));
        if (this.isFullMode) {
            register(LogActionKeys.SWITCH_BRANCH, new BranchSelectAction(repo, context.getEnvironment()));
        }
        register(LogActionKeys.SHOW_IN_EXPLORER, new OpenExplorerAction(repo, progress, processLauncher, progressMonitor));

        register(LogActionKeys.CLEANUP, new BaseSelectAction(new CleanupCommand(context.getTempPool(), progressCallback), repo));

        // Full mode requires a commit dialog helper, which SubmoduleEditCommand uses; each
        // submodule action goes through registerFactory, so none exists while lifecycle events are
        // inactive.
        if (this.isFullMode) {
            Check.notNull(commitDialogHelper);

            registerFactory(LogActionKeys.SUBMODULE_ADD, new ContextActionCommand(new SubmoduleAddAction(progressCallback), progressCallback), repo);
            registerFactory(LogActionKeys.SUBMODULE_INIT, new SubmoduleFileCommand(new SubmoduleInitCommand(progressCallback), progressCallback), repo);
            registerFactory(LogActionKeys.SUBMODULE_UPDATE, new SubmoduleFileCommand(new SubmoduleUpdateCommand(progressCallback), progressCallback), repo);
            registerFactory(LogActionKeys.SUBMODULE_EDIT, new SubmoduleEditCommand(progressCallback, labelProvider, commitDialogHelper), repo);
            registerFactory(LogActionKeys.SUBMODULE_RESET, new SubmoduleFileCommand(new SubmoduleResetCommand(progressCallback), progressCallback), repo);
            registerFactory(LogActionKeys.SUBMODULE_SYNC, new SubmoduleFileCommand(new SubmoduleSyncCommand(progressCallback, labelProvider), progressCallback), repo);
            registerFactory(LogActionKeys.SUBMODULE_UNREGISTER, new SubmoduleFileCommand(new SubmoduleUnregisterCommand(progressCallback), progressCallback), repo);
        }

        register(LogActionKeys.ZOOM_GRAPH, new GraphZoomAction(actionRegistry));
        // The lifecycle toggle appears only when lifecycle events are already active during
        // construction.
        registerIfEnabled(LogActionKeys.TOGGLE_LIFECYCLE, new LifecycleToggleAction(lifecycleEvents));
        register(LogActionKeys.DOCKING_PANEL, dockingPanelController);

        register(LogActionKeys.RESET_LAYOUT, context.getLayoutBundle().createResetLayoutAction());

        // Perspectives and views are addressed by fixed string names that perspectiveManager
        // resolves.
        register(LogActionKeys.PERSPECTIVE_MAIN, perspectiveManager.createPerspectiveAction("main"));
        register(LogActionKeys.PERSPECTIVE_REVIEW, perspectiveManager.createPerspectiveAction("review"));
        register(LogActionKeys.PERSPECTIVE_RESET, perspectiveManager.createResetAction());
        register(LogActionKeys.PERSPECTIVE_SAVE, perspectiveManager.createSaveAction());

        register(LogActionKeys.VIEW_BRANCHES, perspectiveManager.createViewAction("branches"));
        register(LogActionKeys.VIEW_CHANGES, perspectiveManager.createViewAction("changes"));
        register(LogActionKeys.VIEW_GRAPH, perspectiveManager.createViewAction("graph"));
        register(LogActionKeys.VIEW_DETAILS, perspectiveManager.createViewAction("details"));
        register(LogActionKeys.VIEW_FILES, perspectiveManager.createViewAction("files"));
        register(LogActionKeys.VIEW_OUTPUT, perspectiveManager.createViewAction("output"));

        // Repository and comment views are full-mode only; the debug log view additionally needs
        // DebugLog.ENABLED.
        if (this.isFullMode) {
            register(LogActionKeys.VIEW_REPOSITORIES, perspectiveManager.createViewAction("repositories"));
            register(LogActionKeys.VIEW_COMMENTS, perspectiveManager.createViewAction("comments"));
            if (DebugLog.ENABLED) {
                register(LogActionKeys.VIEW_DEBUG_LOG, perspectiveManager.createViewAction("debug-log"));
            }
        }

        CompareSettings compareSettings = context.getCompareSettings();
        register(LogActionKeys.ADD_BRANCH, new BaseSelectAction(new AddBranchCommand(labelProvider, progressCallback), repo));
        register(LogActionKeys.ADD_TAG, new AddTagAction(repo, progressCallback));
        register(LogActionKeys.DELETE_REF, new BaseSelectAction(new ContextActionCommand(RefActions.createDelete(progressCallback), progressCallback), repo));
        register(LogActionKeys.MOVE_REF, new RefDropAction(repo, progressCallback));
        // Kept, like mergeNodeCommand below, because keyHandler is built from it at the end of the
        // constructor.
        CheckoutRefAction checkoutCommand = new CheckoutRefAction(progressCallback);
        register(LogActionKeys.CHECKOUT, new CheckoutBranchAction(checkoutCommand, promptProvider, repo));
        register(LogActionKeys.RENAME_BRANCH, new BaseSelectAction(new ContextActionCommand(new RenameBranchAction(progressCallback), progressCallback), repo));
        register(LogActionKeys.IGNORE, new BaseSelectAction(new IgnoreCommand(configFileDirectory, progressCallback), repo));
        MergeNodeCommand mergeNodeCommand = new MergeNodeCommand(progressCallback);
        register(LogActionKeys.MERGE_NODE, new MergeLogNodeHandler(mergeNodeCommand, repo, progressCallback));
        // compareCommand stays null without a compare registry; COMPARE_MENU is told only whether
        // it exists, while the rebase continue and abort commands receive it as it is.
        CompareCommand compareCommand = null;
        if (compareRegistry != null) {
            compareCommand = new CompareCommand(logFollower, progressCallback, compareSettings, compareRegistry, repositoryPanel.getLogView());
            register(LogActionKeys.COMPARE, CompareWindows.showChanges(context, progressMonitor, repo, progress));
        }

        register(LogActionKeys.COMPARE_MENU, new CompareMenuAction(promptProvider, repo, logViewName, compareSettings, perspectiveManager, compareCommand != null));









        // register returns its argument, so the four rebase actions are filed under their keys and
        // then handed to the rebase menu command; one RebaseContinueCommand class serves
        // REBASE_CONTINUE with false and REBASE_ABORT with true.
        CheckableAction rebaseContinueAction = register(LogActionKeys.REBASE_CONTINUE, new BaseSelectAction(new RebaseContinueCommand(false, compareCommand, progressCallback, repositoryPanel.getLogView()), repo));
        CheckableAction rebaseAbortAction = register(LogActionKeys.REBASE_ABORT, new BaseSelectAction(new RebaseContinueCommand(true, compareCommand, progressCallback, repositoryPanel.getLogView()), repo));
        CheckableAction rebaseSkipAction = register(LogActionKeys.REBASE_SKIP, new BaseSelectAction(SkipPatchConfirm.createConfirm(progressCallback), repo));
        CheckableAction rebaseChangelistAction = register(LogActionKeys.REBASE_CHANGELIST, new BaseSelectAction(new RebaseChangelistCommand(progressCallback, eventBus), repo));
        register(LogActionKeys.REBASE_MENU, new BaseSelectAction(new RebaseMenuCommand(progressCallback, rebaseChangelistAction, rebaseContinueAction, rebaseAbortAction, rebaseSkipAction, logViewInfo), repo));
        register(LogActionKeys.REBASE_INTERACTIVE, new BaseSelectAction(new InteractiveRebaseCommand(progressCallback), repo));
        register(LogActionKeys.BISECT, new BisectAction(repo, progressCallback));
        // Commit-rewriting actions are full-mode only; the squash preferences format dates with
        // the default-locale date instance from java.text.DateFormat.
        if (this.isFullMode) {
            register(LogActionKeys.SQUASH, new SquashCommitsAction(repo, progressCallback, new ActionProgress(), commandFactoryTask, new Preferences(new Formats(java.text.DateFormat.getDateInstance()), progressCallback.getPreferences())));
            register(LogActionKeys.JOIN_COMMITS, new JoinCommitsAction(repo, commandFactoryTask, progressCallback));
            register(LogActionKeys.SPLIT_COMMIT, new SplitCommitAction(repo, commandFactoryTask, progressCallback));
            register(LogActionKeys.SPLIT_OFF_FILES, new SplitOffFilesAction(repo, progressCallback, commandFactoryTask));
        }
        // Working-tree file commands go through registerFactory, so each is wrapped in a
        // BaseSelectAction and filed only while lifecycle events are active; REMOVE and
        // REMOVE_KEEP_FILE differ only in the boolean given to RemoveCommand.
        registerFactory(LogActionKeys.STAGE, new StageCommand(progressCallback), repo);
        registerFactory(LogActionKeys.UNSTAGE, new UnstageCommand(progressCallback), repo);
        registerFactory(LogActionKeys.DISCARD, new DiscardCommand(progressCallback), repo);
        registerFactory(LogActionKeys.REMOVE, new RemoveCommand(progressCallback, false), repo);
        registerFactory(LogActionKeys.REMOVE_KEEP_FILE, new RemoveCommand(progressCallback, true), repo);




        // One rollback command serves ROLLBACK directly and ROLLBACK_SELECTION through
        // RollbackSelectionCommand.
        RollbackCommand rollbackCommand = new RollbackCommand(progressCallback);
        registerFactory(LogActionKeys.SAVE_AS, new SaveAsCommand(progressCallback), repo);
        registerFactory(LogActionKeys.SHOW_HISTORY, new HistoryCommand(progressCallback), repo);
        registerFactory(LogActionKeys.SHOW_LOG, new ShowLogCommand(progressCallback), repo);
        registerFactory(LogActionKeys.BLAME, new BlameCommand(logFollower, labelProvider, progressCallback), repo);
        registerFactory(LogActionKeys.SHOW_IN_LOG, new ShowInLogCommand(contextProvider, browseController, commitFilter, progressCallback), repo);
        register(LogActionKeys.ASSUME_UNCHANGED, new AssumeUnchangedAction(repo, progressCallback, watcherProvider, commandFactoryTask));
        register(LogActionKeys.UNDO_ASSUME_UNCHANGED, new UndoAssumeUnchangedAction(repo, progressCallback, watcherProvider, commandFactoryTask));
        registerFactory(LogActionKeys.OPEN, new OpenCommand(progressCallback), repo);
        registerFactory(LogActionKeys.REVEAL, new RevealCommand(progressCallback), repo);
        // FILTER_FILE is registered only when a commit filter was passed.
        if (commitFilter != null) {
            registerFactory(LogActionKeys.FILTER_FILE, new FilterFileCommand(commitFilterManager, progressCallback), repo);
        }
        registerFactory(LogActionKeys.OPEN_EXTERNALLY, OpenFileCommand.create(repositoryProvider.getEditorSettings(), progressCallback), repo);
        // The open action is set on the changes view directly and is not put into any of the three
        // registries.
        changesView.setOpenAction(OpenFileCommand.createAction(context.getTempPool(), progressCallback, repo));
        registerFactory(LogActionKeys.COPY_PATH, new CopyPathCommand(progressCallback), repo);
        register(LogActionKeys.SHOW_IGNORED, new ShowIgnoredAction(browseController, progressCallback, repo));
        // Both keys share one action class, with the flag false for MARK_RESOLVED and true for
        // MARK_UNRESOLVED; the command variants under the same keys in tertiaryRegistry use the
        // same flags.
        register(LogActionKeys.MARK_RESOLVED, new MarkResolvedAction(false, repo, progressCallback));
        register(LogActionKeys.MARK_UNRESOLVED, new MarkResolvedAction(true, repo, progressCallback));
        // Ours and theirs are built with true here; the preview map near the end builds them with
        // false.
        registerFactory(LogActionKeys.RESOLVE_OURS, ResolveConflictAction.oursAction(true, progressCallback), repo);
        registerFactory(LogActionKeys.RESOLVE_THEIRS, ResolveConflictAction.theirsAction(true, progressCallback), repo);
        registerFactory(LogActionKeys.RESOLVE_UNEQUAL, ResolveConflictAction.unequalAction(progressCallback), repo);
        registerFactory(LogActionKeys.SKIP_WORKTREE, new SkipWorktreeAction(progressCallback), repo);

        register(LogActionKeys.LOCK_FILE, new LockFileAction(repo, progressCallback, watcherProvider, commandFactoryTask, context.getGitSettings()));
        registerFactory(LogActionKeys.CONFLICT_SOLVER, new ConflictSolverCommand(progressCallback), repo);
        // The three LFS actions are constructed in any case but registered only while lifecycle
        // events are active.
        registerIfEnabled(LogActionKeys.LFS_TRACK, new LfsTrackAction(repo, progressCallback));
        registerIfEnabled(LogActionKeys.LFS_UNTRACK, new LfsUntrackAction(repo, progressCallback));
        registerIfEnabled(LogActionKeys.LFS_LOCK, new LfsLockAction(repo, progressCallback));
        registerFactory(LogActionKeys.ROLLBACK_SELECTION, new RollbackSelectionCommand(rollbackCommand, context.getRollbackSettings(), progressCallback, repo), repo);
        registerFactory(LogActionKeys.ROLLBACK, rollbackCommand, repo);
        registerFactory(LogActionKeys.APPLY_PATCH, new ApplyPatchCommand(progressCallback), repo);
        registerFactory(LogActionKeys.CREATE_PATCH, new CreatePatchCommand(progressCallback), repo);
        registerFactory(LogActionKeys.EXTERNAL_TOOL, new ExternalToolCommand(tempPool, context.getExternalTools(), progressCallback), repo);
        // The selection-based stage, unstage and discard commands need a selection checker.
        if (selectionChecker != null) {
            registerFactory(LogActionKeys.STAGE_SELECTION, new SelectionStageCommand(selectionChecker, progressCallback), repo);
            registerFactory(LogActionKeys.UNSTAGE_SELECTION, new SelectionUnstageCommand(selectionChecker, progressCallback), repo);
            registerFactory(LogActionKeys.DISCARD_SELECTION, new SelectionDiscardCommand(selectionChecker, progressCallback), repo);
        }

        register(LogActionKeys.MENU, menuProvider.getMenuAction());
        register(LogActionKeys.EDIT_MESSAGE, new BaseSelectAction(new EditMessageCommand(progressCallback), repo));



        register(LogActionKeys.UNDO_COMMIT, new BaseSelectAction(new UndoCommitCommand(progressCallback), repo));
        register(LogActionKeys.ADD_NOTE, new BaseSelectAction(new AddNoteCommand(progressCallback, context.getDialogSettings()), repo));
        register(LogActionKeys.EDIT_NOTE, new BaseSelectAction(new EditNoteCommand(progressCallback), repo));
        register(LogActionKeys.REMOVE_NOTE, new BaseSelectAction(new RemoveNoteCommand(progressCallback), repo));
        register(LogActionKeys.PUSH_NOTES, new BaseSelectAction(new PushNotesCommand(progressCallback), repo));
        register(LogActionKeys.FETCH_NOTES, new BaseSelectAction(new FetchNotesCommand(progressCallback), repo));
        register(LogActionKeys.BACK, NavigationActions.createBackAction(repo, progressCallback));
        register(LogActionKeys.GO_TO_PARENT, NavigationActions.createGoToParentAction(repo, promptProvider, progressCallback));
        register(LogActionKeys.GO_TO_CHILD, NavigationActions.createGoToChildAction(repo, promptProvider, progressCallback));
        register(LogActionKeys.FORWARD, NavigationActions.createForwardAction(repo, progressCallback));

        // Pull request actions need all three collaborators; the cast and Check.notNull only
        // restate the non-null test just made.
        if (currentSelection != null && configChange != null && prInteractionHandler != null) {
            register(LogActionKeys.OPEN_PULL_REQUEST, new PrOpenAction(repo, (PrInteractionHandler) Check.notNull(prInteractionHandler)));
            register(LogActionKeys.ADD_COMMENT, new CommitCommentAction(repo, prManager));
            register(LogActionKeys.NEXT_CHANGE, changesView.createNavigateAction(true));
            register(LogActionKeys.PREVIOUS_CHANGE, changesView.createNavigateAction(false));
            register(LogActionKeys.RESOLVE_COMMENT, new ResolveCommentAction(currentSelection, repo));
            // Creating pull requests and review settings further need a review service and a
            // review licence; the debug action also needs a development build.
            if (prManager != null && configChange.getLicense().isReviewLicensed()) {
                register(LogActionKeys.CREATE_PULL_REQUEST, new CreatePullRequestAction(repo, prManager));
                register(LogActionKeys.REVIEW_SETTINGS, new ReviewSettingsAction(configChange, repo, progressCallback));
                if (DebugFlags.isDevelopment()) {
                    register(LogActionKeys.PULL_REQUEST_DEBUG, new PullRequestDebugAction(repo, progressCallback, prManager));
                }
            }
        }

        CommitMessageFormatter messageFormatter = context.getCommitMessageFormatter();
        // Commit and amend are kept in locals so COMMIT_MENU gets the same instances that COMMIT
        // and AMEND_COMMIT are filed under.
        BaseSelectAction commitAction = new BaseSelectAction(new CommitDialogCommand(progressCallback, commitDialogHelper, context.getCommitSettings(), context.getPushSettings(), configFileHistory, logViewInfo, messageFormatter), repo);
        BaseSelectAction amendCommitAction = new BaseSelectAction(new AmendCommitCommand(progressCallback), repo);
        register(LogActionKeys.STASH, new BaseSelectAction(new StashCommand(progressCallback, editorProvider.getStashOptions(), logViewInfo), repo));
        register(LogActionKeys.STASH_APPLY, new BaseSelectAction(new StashApplyCommand(progressCallback), repo));
        register(LogActionKeys.STASH_DROP, new BaseSelectAction(new StashDropCommand(progressCallback, context.getStashSettings()), repo));
        register(LogActionKeys.STASH_POP, new BaseSelectAction(new StashPopCommand(progressCallback), repo));
        register(LogActionKeys.PULL_REBASE, new BaseSelectAction(new PullRebaseCommand(progressCallback), repo));
        // COMMIT_MENU goes through registerFactory while COMMIT and AMEND_COMMIT use register, so
        // with inactive lifecycle events the two actions exist without the menu.
        registerFactory(LogActionKeys.COMMIT_MENU, new CommitMenuCommand(commitAction, amendCommitAction, progressCallback, commitDialogHelper, context.getCommitSettings(), context.getPushSettings(), context.getConfigFileHistory(), logViewInfo, messageFormatter), repo);
        register(LogActionKeys.COMMIT, commitAction);
        register(LogActionKeys.AMEND_COMMIT, amendCommitAction);
        register(LogActionKeys.FETCH_ALL, new BaseSelectAction(new FetchAllCommand(progressCallback), repo));

        // The checks and Gerrit push actions are shared between PUSH_MENU and their own entries.
        BaseSelectAction checksAction = new BaseSelectAction(checkRetriever, repo);
        BaseSelectAction gerritPushAction = new BaseSelectAction(new GerritPushCommand(repositoryProvider, progressCallback), repo);
        register(LogActionKeys.PUSH_MENU, new BaseSelectAction(new PushMenuCommand(checksAction, gerritPushAction, repositoryProvider, context.getCommitSettings(), progressCallback, logViewInfo), repo));
        register(LogActionKeys.RETRIEVE_CHECKS, checksAction);
        // With the static flag set, the Gerrit push is filed under its key in mainRegistry;
        // otherwise it goes into tertiaryRegistry with no key.
        if (MainMenuBuilder.showPushToGerritInMenu) {
            register(LogActionKeys.PUSH_TO_GERRIT, gerritPushAction);
        } else {
            this.tertiaryRegistry.addUnbound(gerritPushAction);
        }

        if (this.isFullMode) {
            register(LogActionKeys.SWITCH_WORKING_COPY, new SwitchWorkingCopyAction(workingCopyHelper, repo, progressCallback, configFileHistory, context));

            register(LogActionKeys.SYNC_BRANCH, new BaseSelectAction(new SyncCommand(progressCallback), repo));
        }
        // The selection view actions need a RepositoryTab, a selection checker and a commit filter
        // manager together.
        if (tabInterface instanceof RepositoryTab && selectionChecker != null && commitFilterManager != null) {
            register(LogActionKeys.COMPARE_SELECTION, CompareWindows.showChanges(context, progressMonitor, repo, progress));
            register(LogActionKeys.WATCH_SELECTION, new WatchSelectionAction(repo, selectionChecker, fileWatcher, progressMonitor));
            register(LogActionKeys.FILTER_SELECTION, new FilterSelectionAction(commitFilterManager, selectionChecker));
            register(LogActionKeys.BROWSE_SELECTION, new SelectionBrowseAction(repo, selectionChecker, (BrowseTarget)browseController));
            // Copy, export, open, history and blame for the selection go into secondaryRegistry
            // rather than mainRegistry.
            addToSecondary(LogActionKeys.COPY_SELECTION, new SelectionCopyAction(repo, selectionChecker));
            addToSecondary(LogActionKeys.EXPORT_SELECTION, new SelectionExportAction(repo, selectionChecker));
            // The visibility of the contribution status is read each time the supplier is asked.
            addToSecondary(LogActionKeys.OPEN_SELECTION, new SelectionOpenAction(repo, selectionChecker, (RepositoryTab)tabInterface, Target.log, () -> {
                return contributionHandler.getStatus().isVisible();
            }));
            addToSecondary(LogActionKeys.SELECTION_HISTORY, new SelectionHistoryAction(repo, selectionChecker, repositoryPanel.getLogView(), progressCallback));
            addToSecondary(LogActionKeys.SELECTION_BLAME, new SelectionBlameAction(repo, selectionChecker, progressMonitor));
        }

        // CLOSE_TAB and GitActions.close each take the action the tab returns from
        // getCloseTabAction.
        register(TabActionKeys.CLOSE_TAB, tabInterface.getCloseTabAction());
        register(GitActions.close, tabInterface.getCloseTabAction());
        // tertiaryRegistry gets variants under keys mainRegistry already uses; each call passes a
        // null name, so these keep whatever title their constructors give them.
        registerNamed(LogActionKeys.PULL, null, new BaseSelectAction(new PullWithOptionsCommand(progressCallback, pullSettings), repo));
        registerNamed(LogActionKeys.PUBLISH, null, new BaseSelectAction(new PublishWithOptionsCommand(publishSettings, progressCallback), repo));
        registerNamed(LogActionKeys.MARK_RESOLVED, null, new BaseSelectAction(new MarkResolvedCommand(false, progressCallback), repo));
        registerNamed(LogActionKeys.MARK_UNRESOLVED, null, new BaseSelectAction(new MarkResolvedCommand(true, progressCallback), repo));
        registerNamed(LogActionKeys.PUSH_MENU, null, new BaseSelectAction(new PushMenuPreviewCommand(repositoryProvider, progressCallback, context.getCommitSettings(), logViewInfo), repo));
        registerNamed(LogActionKeys.COPY_DETAILS, null, CopyActions.createCopyDetailsPlain(repo, display));
        // The commit menu preview exists only while lifecycle events are active, matching the
        // COMMIT_MENU entry above.
        if (lifecycleEvents.isActive()) {
            this.tertiaryRegistry.put(LogActionKeys.COMMIT_MENU, new BaseSelectAction(new CommitMenuPreviewCommand(progressCallback, commitDialogHelper, context.getCommitSettings(), context.getPushSettings(), context.getConfigFileHistory(), logViewInfo, messageFormatter), repo), this.scope);
        }

        // Filter next and previous are held with no key, so they are reached only through
        // tertiaryRegistry's action set.
        this.tertiaryRegistry.addUnbound(LogScopeActions.createFilterNextAction(browseController, repo, logViewName, promptProvider, eventBus, logViewPtr, progressMonitor));
        this.tertiaryRegistry.addUnbound(LogScopeActions.createFilterPreviousAction(browseController, repo, logViewName, promptProvider, eventBus, logViewPtr, progressMonitor));
        // The cast makes BiConsumer the target type of the method reference; register's return
        // value is discarded.
        configFileDirectory.registerActions((BiConsumer<ActionId, CheckableAction>) this::register, this.mainRegistry);
        // Built only now because it needs checkoutCommand and mergeNodeCommand from above.
        this.keyHandler = new LogActionHelper(checkoutCommand, configFileDirectory, mergeNodeCommand, progressCallback, repositoryProvider, context.getCommitSettings(), logViewInfo);
        // Key bindings from the context are applied to mainRegistry here; updateAccelerators
        // repeats this same call.
        ExtensionActions.registerKeyBindings(this.mainRegistry, context.getKeyBindings());
        ChangeLists changeListModel = new ChangeLists(this.mainRegistry, labelProvider, changeListPref);
        // With a selection checker, the change list actions come as a pair, index 0 under
        // CHANGE_LIST and index 1 under ChangeListAction.KEY; without one only KEY is filed, with
        // a plain ChangeListAction.
        if (selectionChecker != null) {
            ChangeListActions changeListActions = ChangeListActions.create(changeListModel, repo, promptProvider, actionRegistry, selectionChecker, progressCallback);
            register(LogActionKeys.CHANGE_LIST, changeListActions.getAction(0));
            register(ChangeListAction.KEY, changeListActions.getAction(1));
        } else {
            register(ChangeListAction.KEY, new ChangeListAction(changeListModel, logViewSettings, progressMonitor));
        }

        // Plugin actions are added to mainRegistry with the shared scope.
        ExtensionActions.registerPlugins(this.mainRegistry, this.scope, context.getPluginRegistry());

        // Debug actions are put straight into mainRegistry, skipping register, so their titles are
        // not filled from the scope.
        if (DebugFlags.isDevelopment() && DebugFlags.VERBOSE) {
            this.mainRegistry.put(LogActionKeys.DEBUG_DUMP, new DebugDumpAction(repo, progressCallback), this.scope);
            this.mainRegistry.put(LogActionKeys.DEBUG_RELOAD, new DebugReloadAction(repo, progressCallback), this.scope);
        }
        // The preview map is constructed from mainRegistry and holds the non-forced conflict
        // variants for the changes view.
        if (lifecycleEvents.isActive()) {
            ActionMap previewRegistry = new ActionMap(this.mainRegistry);
            previewRegistry.put(LogActionKeys.RESOLVE_OURS, new BaseSelectAction(ResolveConflictAction.oursAction(false, progressCallback), repo), this.scope);
            previewRegistry.put(LogActionKeys.RESOLVE_THEIRS, new BaseSelectAction(ResolveConflictAction.theirsAction(false, progressCallback), repo), this.scope);
            previewRegistry.put(LogActionKeys.CONFLICT_SOLVER, new BaseSelectAction(new ConflictSolverPreviewCommand(progressCallback), repo), this.scope);
            // previewRegistry lives only in the changes view; it is not one of the three maps that
            // releaseAll and updateActions walk.
            changesView.setExtraActions(previewRegistry);
        }
        // The builders install from mainRegistry once every register call above has run.
        menuBuilder.installActions(this.mainRegistry);
        panelBuilder.installActions(this.mainRegistry);
        // gerritPushAction also goes into secondaryRegistry with no key, whichever branch was
        // taken above.
        this.secondaryRegistry.addUnbound(gerritPushAction);
    }

    /**
     * Unlike register, leaves a missing title unset.
     */
    private void addToSecondary(ActionId key, CheckableAction action) {
        this.secondaryRegistry.put(key, action, this.scope);
    }

    /**
     * Fills a missing title from the scope's label for the id, files the action in mainRegistry
     * and returns it so callers can keep it; an action that already has a title, such as one from
     * the tab, keeps it.
     */
    private CheckableAction register(ActionId id, CheckableAction action) {
        if (action.getTitle() == null) {
            action.setTitle(this.scope.getLabel(id));
        }
        this.mainRegistry.put(id, action, this.scope);
        return action;
    }

    // Only registered while the lifecycle events are active.
    @Nullable
    private CheckableAction registerFactory(ActionId key, ConfirmAction command, Repo repo) {
        if (!this.lifecycleEvents.isActive()) {
            return null;
        } else {
            // The command is wrapped for repo and sent through register, so it gets the same title
            // fallback; callers here ignore the null returned when inactive.
            BaseSelectAction action = new BaseSelectAction(command, repo);
            this.register(key, action);
            return action;
        }
    }

    /**
     * Same gate as registerFactory but for a finished action, which the caller has already
     * constructed even when nothing is registered.
     */
    private void registerIfEnabled(ActionId key, CheckableAction action) {
        if (!this.lifecycleEvents.isActive()) {
            return;
        }

        this.register(key, action);
    }

    /**
     * Files in tertiaryRegistry only; the title is overwritten only for a non-null name, and
     * unlike register a missing title is not filled from the scope.
     */
    private void registerNamed(@NotNull ActionId key, @Nullable String name, @NotNull CheckableAction action) {
        this.tertiaryRegistry.put(key, action, this.scope);
        if (name != null) {
            action.setTitle(name);
        }
    }

    /**
     * Adds the provider's action for the key only when the provider has one; a missing key leaves
     * result unchanged.
     */
    private static void collectInto(ButtonProvider provider, Set result, ActionId key) {
        CheckableAction action = provider.getAction(key);
        if (action != null) {
            result.add(action);
        }
    }

    public void releaseAll() {
        // Walks the union of the three registries' actions, handing each to the releaser from the
        // context.
        for (CheckableAction action : (Set<CheckableAction>) Sorting.union(new Collection[]{
            this.mainRegistry.getActions(),
            this.secondaryRegistry.getActions(),
            this.tertiaryRegistry.getActions()
        })) {
            this.releaser.release(action);
        }
    }

    /**
     * Recomputes each action's enablement from the tab's repository and selection.
     */
    public void updateActions() {
        // Also runs as the update callback that createGraphMenu gives each GraphMenu.
        for (CheckableAction action : (Set<CheckableAction>) Sorting.union(new Collection[]{
            this.mainRegistry.getActions(), this.secondaryRegistry.getActions(), this.tertiaryRegistry.getActions()})) {
            action.update();
        }
    }

    public ActionMap getMainRegistry() {
        return this.mainRegistry;
    }

    public ButtonProvider getSecondaryRegistry() {
        return this.secondaryRegistry;
    }

    public ButtonProvider getTertiaryRegistry() {
        return this.tertiaryRegistry;
    }

    /**
     * Runs on each lifecycle event and after a config edit; only the two builders reload, the
     * registries stay as built.
     */
    public void reload() {
        this.menuBuilder.reload();
        this.panelBuilder.reload();
    }

    public void bindTo(ActionController controller) {
        // The log handler is created over mainRegistry, so the controller sees only that map, not
        // the secondary or tertiary one.
        controller.bind(this.mainRegistry, this.context.getRepositoryDirectory().createLogHandler(this.mainRegistry));
    }

    public void registerMenu(MenuProvider menuProvider) {
        // The toolbar model is local and holds only the MENU button; the provider fills it against
        // mainRegistry.
        ToolbarModel toolbar = new ToolbarModel();
        toolbar.addButton(LogActionKeys.MENU);
        menuProvider.fillToolbar(toolbar, this.mainRegistry);
    }

    public void execute(DebugLog command) {
        // Only shows the given debug log; no registry is touched.
        command.show();
    }

    public ToolbarModel getToolbarModel() {
        return this.toolbarModel;
    }

    @NotNull
    public DetailsView createView(Repo repo, ServiceContext callback) {
        // Each call builds a new details view over this registry, taking search settings and
        // commit selection from the stored context.
        return new LogDetailsView(this, false, false, repo, this.context.getSearchSettings(), callback, this.context.getCommitSelection(), repo);
    }

    public Set collectActions(ButtonProvider provider) {
        // Starts from all tertiary actions and adds the provider's action for each listed key;
        // because result is a HashSet, an action reached twice, as from tertiaryRegistry and a
        // key, appears once. Example: a provider lacking LFS_LOCK adds nothing for that key.
        Set<CheckableAction> result = new HashSet<>();
        result.addAll(this.tertiaryRegistry.getActions());
        collectInto(provider, result, LogActionKeys.DELETE_REF);
        collectInto(provider, result, LogActionKeys.CHECKOUT);
        collectInto(provider, result, LogActionKeys.IGNORE);
        collectInto(provider, result, LogActionKeys.BROWSE);
        collectInto(provider, result, LogActionKeys.MERGE_NODE);
        collectInto(provider, result, LogActionKeys.REBASE_MENU);
        collectInto(provider, result, LogActionKeys.REBASE_INTERACTIVE);
        collectInto(provider, result, LogActionKeys.UNDO_COMMIT);
        collectInto(provider, result, LogActionKeys.FILTER);
        collectInto(provider, result, LogActionKeys.RENAME_REF);
        collectInto(provider, result, LogActionKeys.MOVE_REF);
        collectInto(provider, result, LogActionKeys.EDIT_MESSAGE);
        collectInto(provider, result, LogActionKeys.COPY_DETAILS);
        collectInto(provider, result, LogActionKeys.COPY_MESSAGE);
        collectInto(provider, result, LogActionKeys.LFS_TRACK);
        collectInto(provider, result, LogActionKeys.LFS_UNTRACK);
        collectInto(provider, result, LogActionKeys.LFS_LOCK);
        collectInto(provider, result, LogActionKeys.ROLLBACK_SELECTION);
        collectInto(provider, result, LogActionKeys.COMMIT_MENU);
        collectInto(provider, result, LogActionKeys.RETRIEVE_CHECKS);
        collectInto(provider, result, LogActionKeys.PUSH_MENU);
        collectInto(provider, result, LogActionKeys.PUSH_TO_GERRIT);
        collectInto(provider, result, LogActionKeys.PULL_REBASE);
        collectInto(provider, result, LogActionKeys.RESOLVE_COMMENT);
        return result;
    }

    public ViewPanel createPanel(Repo repo, @Nullable SelectionModel selection, ButtonProvider provider, ServiceContext callback, RepositoryContext ctx) {
        // Each panel shares menuBuilder and keyHandler and gets the full-mode flag read in the
        // constructor.
        return new LogViewPanel(this.menuBuilder, repo, selection, provider, callback, ctx, this.keyHandler, this.isFullMode);
    }

    public void clearAll() {
        // Null is the clear signal: the changes view and output panel clear on it, and the debug
        // log listener ignores it.
        this.eventHub.post((Object) null);
    }

    public void bindEvents(GraphCanvas checker, Repo repo) {
        // Looked up once at bind time and passed along with the handler.
        CheckableAction checkoutAction = this.mainRegistry.getAction(LogActionKeys.CHECKOUT);
        checker.addDoubleClickAction(event -> {
            // State is read afresh at each double-click; normalState needs a state of kind NORMAL.
            RepoState state = repo.getState(false);
            boolean normalState = state != null && state.getKind() == RepositoryKind.NORMAL;
            GraphNode node = repo.getSelectedNode();
            GraphHit hitResult = null;
            // 8 is the SWT double-click event type
            if (node != null && event.type == 8) {
                Point location = new Point(event.x, event.y);
                GraphCanvas canvas = this.menuBuilder.getGraphCanvas();
                hitResult = canvas.hitTest(location, node);
            }

            // Example: on branch main, a double-click on the label of ref feature gives a hit ref
            // different from the current one, so keyHandler checks out feature with the node's
            // filter; a hit on main itself, a miss, or a repository not in normal state runs the
            // CHECKOUT action instead.
            RefName ref = hitResult != null ? hitResult.getRef() : null;
            boolean isCurrent = state != null && ref != null && Objects.equals(state.getCurrentRef(), ref);
            // With no selected node the filter falls back to NodeFilter.NONE.
            NodeFilter filter = node != null ? node.getFilter() : NodeFilter.NONE;
            if (normalState && ref != null && !isCurrent) {
                this.keyHandler.createCheckout(ref, filter, state).run();
            } else {
                checkoutAction.invoke();
            }
        }, checkoutAction);
    }

    /**
     * Binds the window's actions to the key bindings anew, after the accelerators were changed.
     */
    public void updateAccelerators() {
        ExtensionActions.registerKeyBindings(this.mainRegistry, this.context.getKeyBindings());
    }

    /**
     * The context menu of a branches panel: the window's branch actions, labelled as in the window's menus.
     */
    @NotNull
    public MenuModel createBranchMenu(@NotNull Repo repo, @NotNull ServiceContext services) {
        MenuModel menu = new MenuModel(MenuTitles.branch());
        menu.addKnownAction(LogActionKeys.CHECKOUT, this.scope);
        // The separator sets checkout apart from the create, rename and delete entries.
        menu.addSeparator();
        menu.addKnownAction(LogActionKeys.ADD_BRANCH, this.scope);
        menu.addKnownAction(LogActionKeys.ADD_TAG, this.scope);
        menu.addKnownAction(LogActionKeys.RENAME_BRANCH, this.scope);
        menu.addKnownAction(LogActionKeys.DELETE_REF, this.scope);
        return menu;
    }

    /**
     * The toolbar of a branches panel: the buttons of the window's branch actions, which the source gives.
     */
    @NotNull
    public PopupHandler createToolbar(@NotNull ActionSource source) {
        // Built once per call; the returned handler installs this same model into each popup it
        // receives, resolving buttons through the source.
        ToolbarModel toolbar = new ToolbarModel();
        toolbar.addButton(LogActionKeys.ADD_BRANCH);
        toolbar.addButton(LogActionKeys.ADD_TAG);
        // The gap separates the two create buttons from checkout, rename and delete.
        toolbar.addGap(false);
        toolbar.addButton(LogActionKeys.CHECKOUT);
        toolbar.addButton(LogActionKeys.RENAME_BRANCH);
        toolbar.addButton(LogActionKeys.DELETE_REF);
        return popup -> toolbar.install(popup, source);
    }

    public void registerChangesView(@NotNull LogChangesView changesView) {
        // Reacts only to the null clear signal; other events leave the changes view as it is.
        this.eventHub.addListener(event -> {
            if (event == null) {
                changesView.clear();
            }
        });
    }

    public void registerOutputPanel(@NotNull OutputPanel outputPanel) {
        // Clears on null and reports any other event as its string form.
        this.eventHub.addListener(event -> {
            if (event == null) {
                outputPanel.clear();
            } else {
                outputPanel.report(event.toString());
            }
        });
    }

    public void registerDebugLog(@NotNull DebugLog debugLog) {
        // Reports non-null events only, so clearAll leaves the debug log as it is.
        this.eventHub.addListener(event -> {
            if (event != null) {
                debugLog.report(event.toString());
            }
        });
    }

    @NotNull
    public LogMenuBuilder getMenuBuilder() {
        // Asks the context each time; the constructor got the menu creator the same way.
        return this.context.getRepositoryDirectory();
    }

    /**
     * A double-click on a commit of the graph checks out the branch under the pointer, else runs the Checkout action.
     */
    public void registerGraphView(@NotNull GraphView graphView, @NotNull Repo repo) {
        // Binds on the canvas that menuBuilder returns.
        bindEvents(this.menuBuilder.getGraphCanvas(), repo);
    }

    /**
     * The context menu of the graph: the window's commit actions, labelled as in the window's menus; the pull request
     * entries only where the repository has a hosting provider.
     */
    @NotNull
    public GraphMenu createGraphMenu(@NotNull Repo repo, @Nullable HostingProvider hostingProvider, @NotNull ActionSource actions,
                                     @NotNull ServiceContext services, @NotNull RepositoryContext context) {
        // Entries are added by key with the shared scope for labels; separators group checkout and
        // rewriting, refs, notes, commit splitting and copying.
        MenuModel menu = new MenuModel(MenuTitles.commit());
        menu.addKnownAction(LogActionKeys.CHECKOUT, this.scope);
        menu.addKnownAction(LogActionKeys.MERGE_NODE, this.scope);
        menu.addKnownAction(LogActionKeys.CHERRY_PICK, this.scope);
        menu.addKnownAction(LogActionKeys.REVERT, this.scope);
        menu.addKnownAction(LogActionKeys.RESET, this.scope);
        menu.addKnownAction(LogActionKeys.REBASE_INTERACTIVE, this.scope);
        menu.addSeparator();
        menu.addKnownAction(LogActionKeys.ADD_BRANCH, this.scope);
        menu.addKnownAction(LogActionKeys.ADD_TAG, this.scope);
        menu.addSeparator();
        menu.addKnownAction(LogActionKeys.ADD_NOTE, this.scope);
        menu.addKnownAction(LogActionKeys.EDIT_NOTE, this.scope);
        menu.addKnownAction(LogActionKeys.REMOVE_NOTE, this.scope);
        menu.addSeparator();
        menu.addKnownAction(LogActionKeys.SQUASH, this.scope);
        menu.addKnownAction(LogActionKeys.JOIN_COMMITS, this.scope);
        menu.addKnownAction(LogActionKeys.SPLIT_COMMIT, this.scope);
        menu.addKnownAction(LogActionKeys.SPLIT_OFF_FILES, this.scope);
        menu.addSeparator();
        menu.addKnownAction(LogActionKeys.COPY_ID, this.scope);
        menu.addKnownAction(LogActionKeys.COPY_MESSAGE, this.scope);
        // With a null hosting provider the menu simply ends after the copy entries.
        if (hostingProvider != null) {
            menu.addSeparator();
            menu.addKnownAction(LogActionKeys.CREATE_PULL_REQUEST, this.scope);
            menu.addKnownAction(LogActionKeys.OPEN_PULL_REQUEST, this.scope);
        }
        // updateActions is passed as a callback, so the menu can refresh the enablement of every
        // action in the three registries.
        return new GraphMenu(menu, actions, this::updateActions);
    }

    /**
     * Builds the graphs of the Log panels the choosers of other windows show, as this window builds its own.
     */
    @NotNull
    public PanelGraphFactory getPanelGraphs() {
        return panelGraphs;
    }
}

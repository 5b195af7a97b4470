/*
 * Builds the application's command tables. The constructor creates four command registries and
 * fills them, mostly the main one. Each action object is wrapped in a command and registered under
 * an ActionId together with the shared repository reference. The global, menu and view registries
 * hold extra or alternative commands for the same ids, and some commands are registered in two
 * tables. Callers read the tables through the CommandSet getters, gather them with collectAll, or
 * build a key binding over the main table. Two static helpers add debug and application commands
 * to any registry, and clear notifies listeners of the shared change event.
 */
package norterex;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.function.BiConsumer;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

import com.miratra.norterex.ClientRegistry;
import com.miratra.norterex.RepositoryContext;
import com.miratra.norterex.SessionInfo;

public final class CommandBinder {
    /**
     * Event source handed only to the rebase action in the constructor; clear() fires it with a
     * null argument, so its listeners can be notified from outside.
     */
    private final ListenerRegistry changeEvent = new ListenerRegistry();
    /**
     * Passed with every registration made through the add helpers, so each command in the four
     * tables is tied to this same repository reference.
     */
    private final RepositoryRef repositoryRef;
    /**
     * Primary table. addMain, addGlobal and addWrapped all write here, the shortcut binding is
     * built from it, and the action context receives this object before it is filled.
     */
    private final CommandRegistry mainRegistry;
    /**
     * Holds commands registered through addGlobal, which also puts them in the main table, plus
     * the highlighter added without a key at the end of the constructor.
     */
    private final CommandRegistry globalRegistry;
    /**
     * Menu-specific commands, mostly second commands for ids already bound in the main table; it
     * also receives the highlighter when the extended menu is off.
     */
    private final CommandRegistry menuRegistry;
    /**
     * View-specific commands keyed by ids that also exist in the main table, plus two event-log
     * commands added without a key.
     */
    private final CommandRegistry viewRegistry;

    /**
     * Adds debugging commands to the given registry; nothing is registered unless DebugFlags
     * reports debugging enabled. Once enabled, a base set is added, the extended flag adds a
     * second group of test and diagnostic commands, and the repository info and cache clearing
     * commands follow in both cases. Every command is registered against repoRef.
     */
    public static void registerDebugCommands(CommandRegistry registry, RepositoryRef repoRef, RepositoryContext repositoryContext, HostLayout hostLayout, ProgressMonitor monitor) {
        if (!DebugFlags.isEnabled()) {
            return;
        }
        Services services = repositoryContext.getServices();
        registry.register(Commands.DEBUG_GC, new GarbageCollectAction(), repoRef);
        registry.register(Commands.DEBUG_SETTINGS, new DebugSettingsAction(services.getDebugSettings()), repoRef);
        registry.register(Commands.DEBUG_HEAP_DUMP, new HeapDumpAction(MemoryInfo.getInstance()), repoRef);
        registry.register(Commands.DEBUG_LOG, new DebugLogAction(services.getLogService(), MemoryInfo.getInstance(), monitor), repoRef);
        registry.register(Commands.DEBUG_THREADS, new ThreadDumpAction(), repoRef);
        // Only with the extended flag: test commands for success, errors, messages, exceptions,
        // progress, layout, dialogs and background work, the evaluation reset command, the host
        // layout inspector and the native probe.
        if (DebugFlags.extended) {
            registry.register(Commands.DEBUG_RESET_EVALUATION, new RefreshTask2(services), repoRef);
            registry.register(Commands.DEBUG_TEST_SUCCESS, new TestSuccessAction(services.getTestService()), repoRef);
            registry.register(Commands.DEBUG_TEST_ERROR, new TestErrorAction(services.getTestService()), repoRef);
            registry.register(Commands.DEBUG_TEST_MESSAGE, new TestMessageAction(services.getTestService()), repoRef);
            registry.register(Commands.DEBUG_TEST_EXCEPTION, new TestExceptionAction(services.getTestService()), repoRef);
            registry.register(Commands.DEBUG_TEST_PROGRESS, new TestProgressAction(monitor), repoRef);
            registry.register(Commands.DEBUG_TEST_LAYOUT, new TestLayoutAction(), repoRef);
            registry.register(Commands.DEBUG_TEST_DIALOG, new TestDialogAction(), repoRef);
            registry.register(Commands.DEBUG_TEST_BACKGROUND, new TestBackgroundAction(monitor), repoRef);
            registry.register(Commands.DEBUG_HOST_LAYOUT, new HostLayoutDebugAction(hostLayout), repoRef);
            registry.register(Commands.DEBUG_NATIVE_CRASH, new NativeProbeTask(), repoRef);
        }
        // Registered after the extended block, so these two exist whenever debugging is enabled,
        // whether or not the extended flag is set.
        registry.register(Commands.DEBUG_REPOSITORY_INFO, new RepositoryInfoAction(repositoryContext.getRepositoryInfo()), repoRef);
        registry.register(Commands.DEBUG_CLEAR_CACHES, new ClearCachesAction(), repoRef);
    }

    /**
     * Adds help, update, feedback and registration commands. Restricted distributions get no
     * feedback, support, welcome or log-file commands. Update commands need
     * UpdateService.checkEnabled. The registration command and the latest-build check are added
     * unless their EnvDefaults key is set to false, since true is the default passed in.
     */
    public static void registerApplicationCommands(CommandRegistry registry, RepositoryRef repoRef, Services services, ProgressMonitor monitor) {
        if (!Distribution.isRestricted()) {
            registry.register(Commands.SEND_FEEDBACK, new SendFeedbackAction(services.getFeedbackService(), monitor), repoRef);

            // The factory may return null; in that case nothing is registered under
            // CONTACT_SUPPORT.
            Command task = SupportActions.createContactSupport(services.getSupportService(), monitor);
            if (task != null) {
                registry.register(Commands.CONTACT_SUPPORT, task, repoRef);
            }

            registry.register(Commands.WELCOME, new WelcomeAction(monitor), repoRef);
            registry.register(Commands.SHOW_LOG, new ShowLogFileAction(services.getLogService(), monitor), repoRef);
        }

        UpdateService updateService = services.getUpdateService();
        if (UpdateService.checkEnabled) {
            // One dialog helper is shared by both update commands below.
            UpdateDialogs dialogService = new UpdateDialogs(services.getDialogService(), monitor);
            registry.register(Commands.CHECK_FOR_UPDATES, new CheckForUpdatesAction(updateService, dialogService, monitor), repoRef);

            if (EnvDefaults.getBoolean("updateCheck.checkForLatestBuildVisible", true)) {
                registry.register(Commands.CHECK_FOR_LATEST_BUILD, new CheckForLatestBuildAction(updateService, dialogService, monitor, true), repoRef);
            }
        }

        // Online help and about are registered in every distribution, outside all the checks
        // above.
        registry.register(Commands.ONLINE_HELP, HelpActions.createOnlineHelp(monitor), repoRef);
        registry.register(Commands.ABOUT, HelpActions.createAbout(monitor), repoRef);

        if (EnvDefaults.getBoolean("registerEnabled", true)) {
            registry.register(Commands.REGISTER, new RegisterAction(services.getRegistrationService(), services.getLicenseService(), monitor), repoRef);
        }
    }

    /**
     * Registration order matters here. Some lookups with getCommand read an id before this
     * constructor registers it, and some objects receive the main registry while it is still being
     * filled; both depend on the sequence below. Most actions are built around mainContext and
     * wrapped, with applyContext, in an ActionCommand.
     */
    public CommandBinder(ServiceContext mainContext, ProjectView projectView, @NotNull ActionContext applyContext,
                         @NotNull RepositoryRef repoRef, RepositoryContext repositoryContext,
                         BookmarkSink bookmarkSink, RepositoryTabsModel repositoryTabsModel,
                         MessageTemplateModel messageTemplateModel, Navigator navigator,
                         EditorPane editorPane, SessionInfo sessionInfo,
                         DiffContext diffContext, @NotNull Scaler scaler,
                         @NotNull TabInfo tabInfo, @NotNull Command openExternalAction,
                         @NotNull EventDispatcher eventDispatcher, @NotNull RepoChangeSource repoChangeSource,
                         @NotNull RootStateSource rootStateSource, @NotNull TransferQueue transferQueue,
                         @NotNull ReadWriteLockSource readWriteLockSource, @NotNull ProgressSource progressSource,
                         @NotNull LocaleSource localeSource, CommandExtras commandExtras) {
        this.repositoryRef = repoRef;
        this.mainRegistry = new CommandRegistry();
        // Each secondary table is constructed with the main table, so the main one must exist
        // first.
        this.globalRegistry = new CommandRegistry(this.mainRegistry);
        this.menuRegistry = new CommandRegistry(this.mainRegistry);
        this.viewRegistry = new CommandRegistry(this.mainRegistry);
        // The action context receives the main table now, before any command is registered. It can
        // see commands added later only through this same object.
        applyContext.setCommands(this.mainRegistry);
        RepositoryContext ctx = repositoryContext;
        RepositoryViewModel repositoryModel = ctx.getRepositoryModel();
        UserViewModel userViewModel = repositoryModel.getUserViewModel();
        InputMatcher inputsMatcher = userViewModel.getInputMatcher();
        // The project view is used as a file browser through a cast, so the object passed must
        // implement FileBrowser or the cast throws ClassCastException.
        FileBrowser fileBrowser = (FileBrowser) Check.notNull(projectView);
        MenuCommands menuCommands = repositoryContext.getMenuService().getMenuCommands();
        MenuCommandsBuilder menuCommandsBuilder = menuCommands.getBuilder();
        ActionCommand highlighter = new ActionCommand(new HighlightAction(sessionInfo, mainContext), applyContext);
        PathRevealer revealer = new PathRevealer(bookmarkSink, navigator);
        // Both resolvers defer to repositoryContext on each call. They look up a resolver for the
        // given sublist reference and resolve it at that moment, not at construction time.
        SublistResolver textResolver = sublistRef -> repositoryContext.getTextResolver(sublistRef).resolve();
        SublistResolver navigationResolver = sublistRef -> repositoryContext.getNavigationResolver(sublistRef).resolve();
        ParentWindow host = projectView;
        ProgressMonitor progressModel = projectView.getProgressMonitor();
        Services services = repositoryContext.getServices();
        ShellProvider shell = services.getShellProvider();

        // Restricted distributions get no preferences, hosting-provider or notification commands;
        // the same check gates several commands in registerApplicationCommands.
        if (!Distribution.isRestricted()) {
            addMain(Commands.PREFERENCES, new PreferencesAction(progressModel));
            addMain(ExtraMenuItems.HOSTING_PROVIDERS, new HostingProvidersAction(progressModel));
            addMain(Commands.NOTIFICATIONS, new NotificationsAction(services.getNotificationService(), progressModel));
        }

        // The display comes from the shell provider. It serves the clipboard commands and, when
        // they run, the focus lookups of expand and collapse.
        Display display = shell.getDisplay();
        addMain(Commands.CUT, ClipboardActions.createCut(applyContext, display));
        addMain(Commands.COPY, ClipboardActions.createCopy(applyContext, display));
        addMain(Commands.PASTE, ClipboardActions.createPaste(applyContext, display));
        addMain(Commands.EXIT, new ExitAction(applyContext, host, progressModel));
        addMain(Commands.CLOSE, new CloseAction(applyContext, host, progressSource, services.getWindowService().getCloseHandler().getOption(), progressModel));
        addMain(Commands.NEW_WINDOW, RootActions.createInvoke(applyContext, Actions.NEW_WINDOW));
        addMain(Commands.MINIMIZE, new MinimizeAction(applyContext, host));
        addMain(ViewCommands.MAXIMIZE_VIEW, projectView.getMaximizeViewAction());
        // Flips full screen by reading the shell's current state and setting its negation, so
        // repeated runs alternate between the two states.
        addMain(Actions.TOGGLE_FULL_SCREEN, new PanelCommand(() -> host.getShell().setFullScreen(!host.getShell().getFullScreen())));
        addMain(Actions.SHOW_TOOLBAR, new PanelCommand(() -> {
            // Sets the GridData exclude flag to the current visibility before flipping it. A
            // visible toolbar becomes hidden and excluded from layout; a hidden one becomes
            // visible and included again. The parent is then laid out with changed set to true so
            // the space is reclaimed or restored. The cast requires the toolbar's layout data to
            // be a GridData.
            Control toolbar = projectView.toolBar.getControl();
            ((GridData) toolbar.getLayoutData()).exclude = toolbar.getVisible();
            toolbar.setVisible(!toolbar.getVisible());
            toolbar.getParent().layout(true);
        }));
        // addGlobal puts these selection, search and focus commands in both the global and the
        // main table.
        addGlobal(Commands.SELECT_ALL, new SelectAllAction(applyContext, host));
        addGlobal(Commands.FIND, new FindAction(applyContext, host, services.getWindowService().getSearchSettings(), progressModel));
        addGlobal(Commands.FOCUS_MAIN, new FocusAction(applyContext, host, projectView, FocusTarget.main, () -> false));
        addGlobal(Commands.FIND_NEXT, new FindNextAction(applyContext, host, services.getWindowService().getSearchSettings(), progressModel));
        addGlobal(Commands.FIND_PREVIOUS, new FindPreviousAction(applyContext, host, services.getWindowService().getSearchSettings(), progressModel));
        // Expand and collapse act on whichever control has focus when the command runs, not when
        // it is built. The flag is true for expand and false for collapse.
        addGlobal(Actions.EXPAND_ALL, new PanelCommand(() -> FocusedSearch.expandAll(display.getFocusControl(), true)));
        addGlobal(Actions.COLLAPSE_ALL, new PanelCommand(() -> FocusedSearch.expandAll(display.getFocusControl(), false)));
        addMain(Commands.OPEN_EXTERNAL, openExternalAction);
        addMain(Commands.OPEN_ROOT, RootActions.createInvoke(applyContext, Actions.OPEN_REPOSITORY));
        addMain(Commands.ADD_ROOT, RootActions.createAdd(rootStateSource, applyContext, navigator));
        addMain(Commands.REMOVE_ROOT, RootActions.createRemove(rootStateSource, applyContext, navigator));
        addMain(Commands.RENAME_ROOT, RootActions.createRename(rootStateSource, applyContext, navigator));
        addMain(Commands.CLONE, RootActions.createClone(rootStateSource, applyContext, navigator));
        addMain(Actions.DUPLICATE_WINDOW, RootActions.createInvoke(applyContext, Actions.DUPLICATE_WINDOW));
        addMain(Actions.COPY_REPOSITORY_PATH, RootActions.createCopyPath(applyContext));
        // HELP gets its own online-help command instance, separate from the ONLINE_HELP one that
        // registerApplicationCommands adds on the next line.
        addMain(Commands.HELP, HelpActions.createOnlineHelp(progressModel));
        // The shared application and debug commands go into the main table here, using the same
        // progress monitor as the commands above.
        registerApplicationCommands(this.mainRegistry, repoRef, repositoryContext.getServices(), progressModel);
        registerDebugCommands(this.mainRegistry, repoRef, repositoryContext, mainContext.getHostLayout(), progressModel);
        RepositoryConfig repoConfig = repositoryContext.getRepositoryConfig();
        // From here on most actions take mainContext and go through addWrapped. It wraps each
        // action with applyContext, registers it in the main table and returns the wrapper.
        addWrapped(Commands.OPEN_FILE, new OpenFileAction(menuCommandsBuilder, mainContext), applyContext);
        addMain(Commands.SHOW_CHANGES, new ShowChangesAction(applyContext, mainContext));
        addWrapped(Commands.SHOW_BLAME, new BlameAction(applyContext, mainContext), applyContext);
        addWrapped(Commands.FILE_LOG, new FileLogAction(applyContext, textResolver, fileBrowser, mainContext), applyContext);
        addWrapped(Commands.FILE_HISTORY, new FileHistoryAction(applyContext, navigationResolver, fileBrowser, mainContext), applyContext);
        addWrapped(Actions.LOG_SELECTION, new DirectoryLogAction(mainContext, projectView.fileTable), applyContext);
        addWrapped(Commands.EDIT_IGNORE, new EditIgnoreAction(repoChangeSource, mainContext), applyContext);

        // One investigate model is shared by the main, menu and view investigate commands
        // registered further down.
        InvestigateModel repoConfigModel = new InvestigateModel(mainContext);
        addWrapped(Commands.INVESTIGATE, new InvestigateAction(repoConfigModel, applyContext, navigationResolver, fileBrowser, mainContext), applyContext);

        // This repository-config action is registered twice, under REMOTE_CONFIG and
        // EDIT_REPOSITORY_GIT_CONFIG. The user-level variant is a separate instance built with
        // true.
        RemoteConfigAction remoteGitConfig = new RemoteConfigAction(projectView, mainContext, repositoryContext.getRemoteConfig(), repositoryContext.getPrefs(), false);

        // Created first because the cancel and resume commands need it; it is itself registered
        // under TRANSFER further down.
        TransferAction transferInteractive = new TransferAction(diffContext, mainContext, repoConfig, transferQueue, repositoryModel.getState());

        // Cancel and resume control the same transfer action and differ only in the first flag:
        // false for cancel, true for resume.
        Command cancelAction = addWrapped(Commands.CANCEL_TRANSFER, new TransferControlAction(false, transferInteractive, mainContext, repositoryModel.getState()), applyContext);
        Command resumeAction = addWrapped(Commands.RESUME_TRANSFER, new TransferControlAction(true, transferInteractive, mainContext, repositoryModel.getState()), applyContext);
        Command skipAction = addWrapped(Commands.SKIP, SkipActions.create(mainContext), applyContext);
        Command progressAction = addWrapped(Commands.SYNC_STATUS, SyncActions.createStatus(mainContext, textResolver, fileBrowser, repositoryModel), applyContext);
        // SYNC is also bound in the menu and view tables, each time to a different command class.
        addWrapped(Commands.SYNC, new TransferAction(mainContext, new SyncCommand(mainContext), SyncTexts.title()), applyContext);
        addMain(Commands.USER_VIEW, new UserViewAction(applyContext, mainContext, userViewModel, eventDispatcher));
        addMain(Commands.EVENT_LOG, new EventLogAction(applyContext, mainContext, eventDispatcher));

        addMain(Commands.COMPARE, new ActionCommand(new CompareAction(mainContext), applyContext));
        addMain(Commands.COMPARE_WITH, new ActionCommand(new CompareWithAction(mainContext), applyContext));
        addWrapped(Commands.CONFLICT_SOLVER, new ConflictSolverAction(applyContext, textResolver, fileBrowser, mainContext), applyContext);
        addMain(Commands.COMPARE_REVISIONS, new ActionCommand(new CompareWithAction(mainContext), applyContext));
        addMain(Commands.SUBMODULE_ADD, new ActionCommand(new SubmoduleAddAction(mainContext), applyContext));
        addMain(Commands.SUBMODULE_UPDATE, new ActionCommand(new SubmoduleUpdateAction(mainContext), applyContext));
        addMain(Commands.SUBMODULE_SYNC, new ActionCommand(new SubmoduleSyncAction(mainContext), applyContext));
        // The unregister, initialize and reassign submodule commands share one action class; the
        // command object and label passed in decide what each one runs.
        addMain(Commands.SUBMODULE_UNREGISTER, new ActionCommand(new SubmoduleUnregisterAction(mainContext, new SubmoduleUnregisterCommand(mainContext), CommandNames.unregisterSubmodule()), applyContext));
        addMain(Actions.INITIALIZE_SUBMODULE, new ActionCommand(new SubmoduleUnregisterAction(mainContext, new SubmoduleInitCommand(mainContext), SubmoduleTexts.initializeLabel()), applyContext));
        addMain(Commands.SUBMODULE_REMOVE, new ActionCommand(new SubmoduleRemoveAction(mainContext), applyContext));
        addMain(Actions.REASSIGN_SUBMODULE, new ActionCommand(new SubmoduleUnregisterAction(mainContext, new SubmoduleResetCommand(mainContext), CommandNames.resetSubmodule()), applyContext));

        addMain(Commands.MESSAGE_TEMPLATES, messageTemplateModel.createCommand());

        addMain(Commands.SAVE_LAYOUT, LayoutActions.createSave(applyContext, mainContext));
        addMain(Commands.LOAD_LAYOUT, LayoutActions.createLoad(applyContext, mainContext));

        // The toolbar customizer receives the main table while it is still being filled; commands
        // registered after this line land in that same object.
        addMain(Commands.CUSTOMIZE_TOOLBAR, new InvokeCommand(new ToolbarCustomizeAction(ctx.getToolbarModel(),
            "settings.toolbar", this.getMainCommands(), menuCommands.getToolbarCommands(), inputsMatcher, ctx.getKeyBindings(), progressModel)));

        addMain(Commands.BACK, navigator.getBackAction());
        addMain(Commands.FORWARD, new ForwardAction(applyContext, navigator));
        addMain(Commands.NAVIGATE_UP, new NavigateUpAction(applyContext, navigator));
        addMain(Commands.NAVIGATE_DOWN, new NavigateDownAction(applyContext, navigator));

        // The previous and next repository actions are not registered themselves; they are passed
        // into the remove and refresh actions here and in the menu table.
        PreviousRepositoryAction previousRepositoryAction = new PreviousRepositoryAction(sessionInfo, mainContext, navigator);
        NextRepositoryAction nextRepositoryAction = new NextRepositoryAction(sessionInfo, mainContext, navigator);
        // Kept in locals so the same instances are registered under their own ids and handed to
        // the repository menu command below.
        ActionCommand addRepositoryAction = new ActionCommand(new AddRepositoryAction(mainContext), applyContext);
        ActionCommand removeRepositoryAction = new ActionCommand(new RemoveRepositoryAction(mainContext, previousRepositoryAction, navigator), applyContext);
        ActionCommand renameRepositoryAction = new ActionCommand(new RenameRepositoryAction(mainContext), applyContext);
        ActionCommand moveRepositoryUpAction = new ActionCommand(new MoveRepositoryUpAction(mainContext, navigator), applyContext);
        ActionCommand moveRepositoryDownAction = new ActionCommand(new MoveRepositoryDownAction(mainContext, navigator), applyContext);
        ActionCommand refreshRepositoriesAction = new ActionCommand(new RefreshRepositoriesAction(nextRepositoryAction, mainContext), applyContext);
        ActionCommand switchRepositoryAction = new ActionCommand(new SwitchRepositoryAction(mainContext), applyContext);
        ActionCommand refreshActiveRepositoryAction = new ActionCommand(new RefreshActiveRepositoryAction(mainContext), applyContext);
        ActionCommand switchRepositoryGroupAction = new ActionCommand(new SwitchRepositoryGroupAction(mainContext, repositoryContext.getRepositoryRegistry()), applyContext);

        addMain(Commands.ADD_REPOSITORY, addRepositoryAction);
        addMain(Commands.REMOVE_REPOSITORY, removeRepositoryAction);
        addMain(Commands.RENAME_REPOSITORY, renameRepositoryAction);
        addMain(Commands.MOVE_REPOSITORY_UP, moveRepositoryUpAction);
        addMain(Commands.MOVE_REPOSITORY_DOWN, moveRepositoryDownAction);
        addMain(Commands.REFRESH_REPOSITORIES, refreshRepositoriesAction);
        addMain(Commands.SWITCH_REPOSITORY, switchRepositoryAction);
        addMain(Commands.REFRESH_ACTIVE_REPOSITORY, refreshActiveRepositoryAction);
        addMain(Commands.SWITCH_REPOSITORY_GROUP, switchRepositoryGroupAction);

        // The repository menu command receives the nine repository commands registered just above,
        // as the same objects.
        addMain(Commands.REPOSITORY_MENU, new RepositoryMenuCommand(applyContext, addRepositoryAction, removeRepositoryAction,
            renameRepositoryAction, moveRepositoryUpAction, moveRepositoryDownAction, refreshRepositoriesAction,
            switchRepositoryAction, refreshActiveRepositoryAction, switchRepositoryGroupAction));

        addWrapped(Commands.CREATE_BRANCH, new CreateBranchAction(mainContext), applyContext);
        addWrapped(Commands.DELETE_BRANCH, new DeleteBranchAction(mainContext), applyContext);
        addWrapped(Commands.TRACK_BRANCH, new TrackBranchAction(mainContext), applyContext);
        addWrapped(Commands.RENAME_BRANCH, new RenameBranchAction(mainContext), applyContext);
        // The checkout wrapper that addWrapped returns is also registered under PRIMARY_ACTION, so
        // both ids map to one command object.
        addMain(ButtonIds.PRIMARY_ACTION, addWrapped(Commands.CHECKOUT, new CheckoutRefAction(mainContext), applyContext));

        RepositorySettings repoSettings = repositoryContext.getRepoSettings();
        // Commit and commit-and-push are registered directly and also handed to the commit options
        // action, so that action shares these instances.
        ActionCommand commitAction = new ActionCommand(new CommitChangesAction(mainContext, ctx.getCommitSettings()), applyContext);
        ActionCommand commitAndPushAction = new ActionCommand(new CommitAndPushAction(mainContext), applyContext);
        addMain(Commands.COMMIT, commitAction);
        addMain(Commands.COMMIT_AND_PUSH, commitAndPushAction);
        addWrapped(Commands.COMMIT_OPTIONS, new CommitOptionsAction(commitAction, commitAndPushAction, mainContext, scaler, ctx.getCommitSettings(), ctx.getUserPrefs(), sessionInfo.getCommitOptions(), userViewModel, repoSettings), applyContext);

        // The push command is shared by the PUSH id and the push options action; the highlighter
        // passed with it is the one created at the top.
        ActionCommand commitPushAction = new ActionCommand(new PushBranchAction(applyContext, mainContext), applyContext);
        addWrapped(Commands.PUSH_OPTIONS, new PushOptionsAction(commitPushAction, highlighter, sessionInfo, repositoryContext.getRemoteAccess(), mainContext, userViewModel), applyContext);
        addMain(Commands.PUSH, commitPushAction);
        // With the extended menu the highlighter gets its own main id; otherwise it goes into the
        // menu table without a key. Either way it is also added to the global table at the end.
        if (MenuCommands.extendedMenu) {
            addMain(Commands.HIGHLIGHT, highlighter);
        } else {
            this.menuRegistry.addCommand(highlighter);
        }

        addMain(Commands.REPOSITORY_TABS, new RepositoryTabAction(repositoryTabsModel, applyContext, mainContext, repositoryContext.getTabService(), repositoryContext));

        addWrapped(Commands.MERGE, new MergeAction(mainContext), applyContext);
        // The only receiver of changeEvent, the source that clear() fires.
        addWrapped(Commands.REBASE, new RebaseBranchAction(sessionInfo, mainContext, ctx.getUserPrefs(), repositoryContext, repositoryContext.getRebaseService(), this.changeEvent, repoSettings), applyContext);
        LogPanelOwner logView = repositoryContext.getRepositoryPanel().getLogView();
        // Continue and abort use the same command class, the first flag choosing abort (true) or
        // continue (false). Both get the log view taken from the repository panel.
        addWrapped(Actions.CONTINUE_REBASE, new TransferAction(mainContext, new RebaseContinueCommand(false, null, mainContext, logView), RebaseTexts.continueLabel()), applyContext);
        addWrapped(Actions.ABORT_REBASE, new TransferAction(mainContext, new RebaseContinueCommand(true, null, mainContext, logView), "Abort Rebase"), applyContext);
        addWrapped(Actions.SKIP_REBASE, new TransferAction(mainContext, SkipPatchConfirm.createConfirm(mainContext), RebaseTexts.skipLabel()), applyContext);
        addWrapped(Actions.UNDO_LAST_COMMIT, new TransferAction(mainContext, new UndoCommitCommand(mainContext), LastCommitTexts.undoTitle()), applyContext);
        addWrapped(Actions.EDIT_LAST_COMMIT, new TransferAction(mainContext, new AmendCommitCommand(mainContext), LastCommitTexts.editTitle()), applyContext);
        // Each Git-Flow action gets two command words and a title, e.g. feature and finish for
        // Finish Feature, or init and -d for Configure Git-Flow.
        addWrapped(Actions.CONFIGURE_GIT_FLOW, new FlowJobAction(mainContext, "init", "-d", "Configure Git-Flow"), applyContext);
        addWrapped(Actions.START_FEATURE, new FlowJobAction(mainContext, "feature", "start", "Start Feature"), applyContext);
        addWrapped(Actions.FINISH_FEATURE, new FlowJobAction(mainContext, "feature", "finish", "Finish Feature"), applyContext);
        addWrapped(Actions.START_RELEASE, new FlowJobAction(mainContext, "release", "start", "Start Release"), applyContext);
        addWrapped(Actions.FINISH_RELEASE, new FlowJobAction(mainContext, "release", "finish", "Finish Release"), applyContext);
        addWrapped(Actions.START_HOTFIX, new FlowJobAction(mainContext, "hotfix", "start", "Start Hotfix"), applyContext);
        addWrapped(Actions.FINISH_HOTFIX, new FlowJobAction(mainContext, "hotfix", "finish", "Finish Hotfix"), applyContext);
        addWrapped(Actions.START_SUPPORT_BRANCH, new FlowJobAction(mainContext, "support", "start", "Start Support Branch"), applyContext);
        addWrapped(Actions.INTEGRATE_DEVELOP, new FlowJobAction(mainContext, "feature", "rebase", "Integrate Develop"), applyContext);
        // Each LFS command gets a title, a sub-command, a prompt text and a field label. Install
        // and prune pass an empty prompt and label; track asks for a pattern, lock and unlock for
        // a path.
        addWrapped(Actions.LFS_INSTALL, new TransferAction(mainContext, new LfsCommand("LFS Install", "install", "", "", mainContext), "Install"), applyContext);
        addWrapped(Actions.LFS_TRACK, new TransferAction(mainContext, new LfsCommand("LFS Track", "track", "Store matching files with Git-LFS", "Pattern", mainContext), "Track"), applyContext);
        addWrapped(Actions.LFS_LOCK, new TransferAction(mainContext, new LfsCommand("LFS Lock", "lock", "Lock a file on the Git-LFS server", "Path", mainContext), "Lock"), applyContext);
        addWrapped(Actions.LFS_UNLOCK, new TransferAction(mainContext, new LfsCommand("LFS Unlock", "unlock", "Unlock a file on the Git-LFS server", "Path", mainContext), "Unlock"), applyContext);
        addWrapped(Actions.LFS_PRUNE, new TransferAction(mainContext, new LfsCommand("LFS Prune", "prune", "", "", mainContext), "Prune"), applyContext);
        // Generic git jobs take a title, a command template with numbered placeholders, and field
        // labels. For example, ADD_REMOTE has placeholders {0} and {1} with the labels Name and
        // URL, and the fetch and push jobs have neither.
        addWrapped(Actions.ADD_REMOTE, new GitJobAction(mainContext, "Add Remote", "remote add {0} {1}", "Name", "URL"), applyContext);
        addWrapped(Actions.RENAME_REMOTE, new GitJobAction(mainContext, "Rename Remote", "remote rename {0} {1}", "Remote", "New name"), applyContext);
        addWrapped(Actions.REMOVE_REMOTE, new GitJobAction(mainContext, "Remove Remote", "remote remove {0}", "Remote"), applyContext);
        addWrapped(Actions.PRUNE_REMOTES, new GitJobAction(mainContext, "Prune Remotes", "fetch --all --prune"), applyContext);
        addWrapped(Actions.PUSH_TAGS, new GitJobAction(mainContext, "Push Tags", "push --tags"), applyContext);
        addWrapped(Actions.ABORT_MERGE, new GitJobAction(mainContext, "Abort Merge", "merge --abort"), applyContext);
        addWrapped(Actions.SET_TRACKING, new GitJobAction(mainContext, "Set Tracking", "branch --set-upstream-to={0} {1}", "Upstream"), applyContext);
        addWrapped(Actions.COPY_BRANCH, new GitJobAction(mainContext, "Copy Branch", "branch --copy {1} {0}", "Name"), applyContext);
        addWrapped(Actions.SWITCH_BRANCH, new GitJobAction(mainContext, "Switch Branch", "switch {0}", "Branch"), applyContext);
        addWrapped(Actions.REBASE_ONTO, new RebaseBranchAction(mainContext), applyContext);
        addWrapped(Actions.ADD_SUBTREE, new GitJobAction(mainContext, "Add Subtree", "subtree add --prefix={0} {1} {2}", "Prefix", "Repository", "Ref"), applyContext);
        addWrapped(Actions.PULL_SUBTREE, new GitJobAction(mainContext, "Pull Subtree", "subtree pull --prefix={0} {1} {2}", "Prefix", "Repository", "Ref"), applyContext);
        addWrapped(Actions.MERGE_SUBTREE, new GitJobAction(mainContext, "Merge Subtree", "subtree merge --prefix={0} {1}", "Prefix", "Commit"), applyContext);
        addWrapped(Actions.SPLIT_SUBTREE, new GitJobAction(mainContext, "Split Subtree", "subtree split --prefix={0} --branch={1}", "Prefix", "Branch"), applyContext);
        addWrapped(Actions.PUSH_SUBTREE, new GitJobAction(mainContext, "Push Subtree", "subtree push --prefix={0} {1} {2}", "Prefix", "Repository", "Ref"), applyContext);
        addWrapped(Commands.RESET, new ResetAction(mainContext), applyContext);
        addWrapped(Commands.REVERT, new RevertAction(mainContext), applyContext);
        addWrapped(Commands.CHERRY_PICK, new CherryPickAction(mainContext), applyContext);
        addWrapped(Actions.SQUASH_COMMITS, new SquashSelectedAction(mainContext), applyContext);
        // The two tag commands differ only in the flag, which is true for the annotated variant.
        addWrapped(Commands.CREATE_TAG, new TagAction(mainContext, false), applyContext);
        addWrapped(Commands.CREATE_ANNOTATED_TAG, new TagAction(mainContext, true), applyContext);
        addWrapped(Commands.FETCH, new FetchAction(mainContext), applyContext);
        // Pull and, when shown, Gerrit push each get a new ClientRegistry built from the
        // repository context.
        addWrapped(Commands.PULL, new TransferAction(mainContext, new PullCommand(mainContext, new PullSettings(new ClientRegistry(repositoryContext), mainContext)), PullTexts.title()), applyContext);
        // Gerrit push is registered only when the menu builder flag shows it.
        if (MainMenuBuilder.showPushToGerritInMenu) {
            addWrapped(Actions.PUSH_TO_GERRIT, new TransferAction(mainContext, new GerritPushCommand(new ClientRegistry(repositoryContext), mainContext), PushTexts.gerritTitle()), applyContext);
        }
        addWrapped(Commands.TRANSFER, transferInteractive, applyContext);
        addWrapped(Commands.CLEAN, new CleanAction(mainContext), applyContext);
        addWrapped(Commands.DIFF, new DiffAction(diffContext, menuCommandsBuilder, mainContext), applyContext);
        addWrapped(Commands.APPLY_PATCH, new ApplyPatchAction(mainContext), applyContext);
        addWrapped(Commands.CREATE_PATCH, new CreatePatchAction(mainContext), applyContext);
        addWrapped(Commands.REVEAL, new RevealAction(repositoryContext.getFileSystemAccess(), revealer, mainContext), applyContext);
        // Two trace actions are built from the same settings: this one is registered under TRACE,
        // and the next, built with applyContext as well, is given to the editor pane.
        addWrapped(Commands.TRACE, TraceActions.create(sessionInfo.getTraceSettings(), editorPane, mainContext), applyContext);
        editorPane.setTraceAction(TraceActions.createWithContext(sessionInfo.getTraceSettings(), editorPane, mainContext, applyContext));

        addWrapped(Commands.STASH_SAVE, new StashSaveAction(mainContext), applyContext);
        addWrapped(Commands.STASH_APPLY, new StashApplyAction(mainContext), applyContext);
        addWrapped(Actions.STASH_SELECTED_FILES, new StashFilesAction(mainContext), applyContext);
        // Both log commands share one class; the first flag is true only for LOG_ALL.
        addMain(Commands.LOG, new LogAction(false, applyContext, fileBrowser, mainContext, textResolver, ctx.getEnvironment()));
        addMain(Commands.LOG_ALL, new LogAction(true, applyContext, fileBrowser, mainContext, textResolver, ctx.getEnvironment()));
        addWrapped(Commands.CHECKOUT_REF, RefActions.createCheckout(mainContext), applyContext);
        // The main reset-ref command is built with true; the editor's own ref table at the end
        // uses false.
        addWrapped(Commands.RESET_REF, RefActions.createReset(true, mainContext), applyContext);
        addWrapped(Commands.DELETE_REF, RefActions.createDelete(mainContext), applyContext);
        addWrapped(Commands.RENAME_REF, new RenameBranchAction(mainContext), applyContext);
        addMain(Commands.REFS_VIEW, new RefsViewAction(applyContext, mainContext, eventDispatcher, repositoryContext.getRefsService()));
        addWrapped(Commands.PUSH_REF, new PushRefAction(mainContext), applyContext);
        addWrapped(Commands.MERGE_REF, new MergeRefAction(mainContext, applyContext), applyContext);
        addWrapped(Commands.REBASE_REF, new RebaseRefAction(mainContext), applyContext);
        addWrapped(Commands.COMPARE_REF, new CompareRefAction(mainContext), applyContext);

        // Registered under STASH_VIEW and also passed into the stash list action, so both refer to
        // one instance.
        StashViewAction stashTreeViewHandler = new StashViewAction(mainContext);
        addWrapped(Commands.STASH_LIST, new StashListAction(stashTreeViewHandler, repositoryContext.getStashService(), mainContext, applyContext), applyContext);
        addWrapped(Commands.STASH_VIEW, stashTreeViewHandler, applyContext);
        addWrapped(Commands.STASH_POP, new StashPopAction(mainContext), applyContext);
        addWrapped(Commands.STASH_DELETE, new StashDeleteAction(mainContext), applyContext);
        // Bisect commands are created as menu items and wrapped in InvokeCommand instead of
        // ActionCommand.
        addMain(Commands.BISECT, new InvokeCommand(BisectMenuAction.createStartItem(applyContext, mainContext)));
        addMain(Commands.BISECT_GOOD, new InvokeCommand(BisectMenuAction.createGoodItem(applyContext, mainContext)));
        addMain(Commands.BISECT_BAD, new InvokeCommand(BisectMenuAction.createBadItem(applyContext, mainContext)));
        addMain(Commands.BISECT_RESET, new InvokeCommand(BisectMenuAction.createResetItem(applyContext, mainContext)));
        addWrapped(Commands.ZOOM_IN, new ZoomInAction(host, mainContext), applyContext);
        addWrapped(Commands.ZOOM_OUT, new ZoomOutAction(host, mainContext), applyContext);
        addWrapped(Commands.ZOOM_RESET, new ZoomResetAction(host, mainContext), applyContext);

        // The editor pane registers its own commands into the main table here, before the file
        // commands below look some of those ids up.
        editorPane.registerCommands(this.mainRegistry, repoRef, progressModel);
        // getCommand runs before this addMain, so the FileCommand receives whatever was under
        // STAGE at that moment, such as a command from the editor pane, or whatever getCommand
        // yields for an absent id. The same holds for DISCARD and IGNORE below, and moving these
        // lines above registerCommands changes what they receive.
        addMain(Actions.STAGE, new FileCommand(new StageCommand(mainContext), projectView, false, this.mainRegistry.getCommand(Actions.STAGE)));
        addMain(Actions.UNSTAGE, new FileCommand(new UnstageCommand(mainContext), projectView, false, null));
        addMain(Actions.DISCARD, new FileCommand(new DiscardCommand(mainContext), projectView, false, this.mainRegistry.getCommand(Actions.DISCARD)));
        addMain(Actions.RESOLVE, FileCommand.createResolve(mainContext, projectView));
        // The third flag is true only for the conflict file commands: take ours, take theirs and
        // recreate conflict.
        addMain(Actions.RESOLVE_TAKE_OURS, new FileCommand(ResolveConflictAction.oursAction(true, mainContext), projectView, true, null));
        addMain(Actions.RESOLVE_TAKE_THEIRS, new FileCommand(ResolveConflictAction.theirsAction(true, mainContext), projectView, true, null));
        addMain(Actions.TOGGLE_SKIP_WORKTREE, new FileCommand(new SkipWorktreeAction(mainContext), projectView, false, null));
        addMain(Actions.TOGGLE_ASSUME_UNCHANGED, FileCommand.createAssumeUnchanged(mainContext, projectView));
        addMain(Actions.RECREATE_CONFLICT, new FileCommand(ResolveConflictAction.unequalAction(mainContext), projectView, true, null));
        addMain(Actions.ADD_FILES, new FileCommand(new StageCommand(mainContext), projectView, false, null));
        addMain(Actions.REMOVE, new FileCommand(new RemoveCommand(mainContext, true), projectView, false, null));
        // Marks tracked files executable by running update-index with --chmod=+x; the trailing --
        // separates the options from the file arguments.
        addMain(Actions.MARK_EXECUTABLE, new FileCommand(SelectedFilesAction.ofTracked(mainContext, "Mark Executable", "update-index", "--chmod=+x", "--"), projectView, false, null));
        // Move and rename share the mv template with {0} and {1}; only the label of the second
        // field differs.
        addWrapped(Actions.MOVE_FILE, new GitJobAction(mainContext, "Move File", "mv -- {0} {1}", "File", "Destination"), applyContext);
        addWrapped(Actions.RENAME_FILE, new GitJobAction(mainContext, "Rename File", "mv -- {0} {1}", "File", "New name"), applyContext);
        // The ignore command is given a callback that does nothing.
        addMain(Actions.IGNORE, new FileCommand(new IgnoreCommand((registry, actions) -> { }, mainContext), projectView, false, this.mainRegistry.getCommand(Actions.IGNORE)));
        addMain(Actions.COPY_PATH, new FileCommand(new CopyPathCommand(mainContext), projectView, false, null));
        addMain(Actions.COPY_NAME, new FileCommand(new CopyPathCommand(mainContext, true), projectView, false, null));
        addWrapped(Actions.COPY_COMMIT_ID, CopyActions.createCopyId(mainContext), applyContext);
        // The visibility toggles use the file table's own view options and listeners; REFRESH and
        // RESCAN are built with a null toggle.
        RepositoryTable files = projectView.fileTable;
        addMain(Actions.SHOW_UNTRACKED_FILES, files.createCommand(FileVisibilityToggle.createUnversionedToggle(files.viewOptions, files.viewListeners)));
        addMain(Actions.SHOW_IGNORED_FILES, files.createCommand(FileVisibilityToggle.createIgnoredToggle(files.viewOptions, files.viewListeners)));
        addMain(Actions.SHOW_ASSUME_UNCHANGED_FILES, files.createCommand(FileVisibilityToggle.createAssumeUnchangedToggle(files.viewOptions, files.viewListeners)));
        addMain(Actions.SHOW_SKIPPED_FILES, files.createCommand(FileVisibilityToggle.createSkippedToggle(files.viewOptions, files.viewListeners)));
        addMain(Actions.SHOW_UNCHANGED_FILES, files.createCommand(FileVisibilityToggle.createUnchangedToggle(files.viewOptions, files.viewListeners)));
        addMain(Actions.SHOW_SUBDIRECTORY_FILES, files.createCommand(new SubdirectoriesToggle(files.viewOptions, files.viewListeners)));
        addMain(Actions.REFRESH, files.createCommand(null));
        addMain(Actions.RESCAN, files.createCommand(null));

        // Save, undo, redo and format reuse commands the editor pane already owns.
        addMain(Commands.EDITOR_SAVE, editorPane.getSaveAction());
        addMain(Commands.EDITOR_UNDO, editorPane.getUndoAction());
        addMain(Commands.EDITOR_REDO, editorPane.getRedoAction());
        addMain(Commands.EDITOR_FORMAT, editorPane.getFormatAction());

        addMain(Commands.SUBMODULES, new SubmoduleViewAction(projectView, applyContext, repositoryContext.getSubmoduleService()));
        addWrapped(Commands.REMOTE_CONFIG, remoteGitConfig, applyContext);
        addWrapped(Actions.EDIT_REPOSITORY_GIT_CONFIG, remoteGitConfig, applyContext);
        addWrapped(Actions.EDIT_USER_GIT_CONFIG, new RemoteConfigAction(projectView, mainContext, repositoryContext.getRemoteConfig(), repositoryContext.getPrefs(), true), applyContext);
        addWrapped(Commands.OPEN_IN_EXPLORER, ShellActions.createExplorer(repositoryContext.getFileSystemAccess(), ctx.getShellSettings(), revealer, mainContext), applyContext);
        addWrapped(Commands.OPEN_IN_TERMINAL, ShellActions.createTerminal(repositoryContext.getFileSystemAccess(), ctx.getShellSettings(), revealer, mainContext), applyContext);
        addMain(Commands.WORKSPACE, new WorkspaceAction(projectView, applyContext, repositoryContext.getWorkspaceSupplier()));

        // The review commands exist only when the license reports review as licensed; otherwise
        // nothing is registered under their ids here.
        if (repositoryContext.getLicense().isReviewLicensed()) {
            addMain(Commands.START_REVIEW, new StartReviewAction(repositoryContext, applyContext, mainContext));
            addMain(Commands.REVIEW_COMMENT, new ReviewCommentCommand(readWriteLockSource, applyContext, mainContext, repositoryContext));
            addMain(Commands.FINISH_REVIEW, new ReviewFinishAction(readWriteLockSource, applyContext, mainContext));
        }

        addMain(Commands.FIRST_CHANGE, ChangeNavigationActions.createFirst(applyContext, mainContext));
        addMain(Commands.PREVIOUS_CHANGE, ChangeNavigationActions.createPrevious(applyContext, mainContext));
        addMain(Commands.NEXT_CHANGE, ChangeNavigationActions.createNext(applyContext, mainContext));
        addMain(Commands.LAST_CHANGE, ChangeNavigationActions.createLast(applyContext, mainContext));

        addMain(Commands.ARCHIVE, new ArchiveAction(applyContext, mainContext));
        addMain(Commands.EDIT_FILE, new EditFileAction(applyContext, mainContext, editorPane, repositoryContext));

        addWrapped(Commands.CONSOLE, new ConsoleAction(sessionInfo.getConsoleSettings(), mainContext), applyContext);
        addMain(Commands.DIFF_OPTIONS, new DiffOptionsAction(applyContext, diffContext, mainContext));
        addMain(Commands.GRAPH, GraphActions.create(repositoryContext.getRepositoryPanel(), applyContext, mainContext));
        addMain(Commands.GRAPH_FILTER, GraphFilterActions.create(repositoryContext.getRepositoryPanel(), applyContext, mainContext));
        // The relocation target is a manual group. When the group notifies its listeners, the
        // project view selects the group's repositories, passing true for both flags.
        RepositoryGroup relocated = new RepositoryGroup("Repositories", GroupingKind.MANUAL, null);
        relocated.addListener(() -> projectView.select(relocated.getRepositories(), true, true));
        addWrapped(Commands.REPOSITORY_SETTINGS, new RepositoryRelocator(relocated, mainContext, repositoryContext.getEditorProvider().getRelocationSettings()), applyContext);
        addWrapped(Commands.WORKTREE_ADD, new WorktreeAddAction(mainContext), applyContext);
        addWrapped(Commands.WORKTREE_REMOVE, new WorktreeRemoveAction(mainContext), applyContext);
        addWrapped(Commands.WORKTREE_PRUNE, new WorktreePruneAction(mainContext), applyContext);
        addWrapped(Commands.WORKTREE_OPEN, new WorktreeOpenAction(mainContext, menuCommandsBuilder, scaler, rootStateSource, navigator), applyContext);
        addWrapped(Commands.WORKTREE_LOCK, new WorktreeLockAction(mainContext), applyContext);
        addWrapped(Commands.WORKTREE_MOVE, new WorktreeMoveAction(mainContext), applyContext);
        addWrapped(Commands.WORKTREE_UNLOCK, new WorktreeUnlockAction(mainContext), applyContext);
        addMain(Commands.BOOKMARKS, new BookmarkAction(applyContext, bookmarkSink));
        addMain(Commands.INIT, RootActions.createInit(rootStateSource, applyContext, navigator));
        addMain(Commands.IMPORT, RootActions.createImport(rootStateSource, applyContext, navigator));
        addMain(Commands.REFRESH_ROOTS, RootActions.createRefresh(rootStateSource, applyContext, navigator));

        addMain(Commands.OPEN_TERMINAL, commandExtras.getOpenTerminalAction());

        // tabInfo creates window and focus commands from fixed names, e.g. main and review for
        // windows, branches or files for views.
        addMain(Commands.SHOW_MAIN_WINDOW, tabInfo.createWindowAction("main"));
        addMain(Commands.SHOW_REVIEW_WINDOW, tabInfo.createWindowAction("review"));

        addMain(ViewCommands.NEXT_VIEW, projectView.getNextViewAction());
        addMain(ViewCommands.PREVIOUS_VIEW, projectView.getPreviousViewAction());
        // Restore layout is registered only when the view flag allows layout restoring.
        if (ViewCommands.layoutRestorable) {
            addMain(ViewCommands.RESTORE_LAYOUT, projectView.getRestoreLayoutAction());
        }
        addMain(Commands.NEXT_TAB, tabInfo.getNextTabAction());
        addMain(Commands.PREVIOUS_TAB, tabInfo.getPreviousTabAction());
        addMain(Commands.FOCUS_BRANCHES, tabInfo.createFocusViewAction("branches"));
        addMain(Commands.FOCUS_CHANGES, tabInfo.createFocusViewAction("changes"));
        addMain(Commands.FOCUS_MESSAGE, tabInfo.createFocusViewAction("message"));
        addMain(Commands.FOCUS_DIRECTORIES, tabInfo.createFocusViewAction("directories"));
        addMain(Commands.FOCUS_FILES, tabInfo.createFocusViewAction("files"));
        addMain(Commands.FOCUS_OUTPUT, tabInfo.createFocusViewAction("output"));
        addMain(Commands.FOCUS_OUTGOING, tabInfo.createFocusViewAction("outgoing"));

        // The toolbar items get a label provider over the main table; their actions 0 and 1 become
        // QUICK_ACCESS and FIND_COMMAND.
        ToolbarItems toolItem = ToolbarItems.create(new MenuLabelProvider(this.getMainCommands(), menuCommandsBuilder, localeSource), applyContext, repositoryContext.getRepositoryPanel(), host, mainContext);

        addMain(Commands.QUICK_ACCESS, toolItem.getAction(0));
        addMain(SearchCommands.FIND_COMMAND, toolItem.getAction(1));

        // The menu table receives alternative commands for ids already bound in the main table.
        // Remove and refresh repositories get new action instances here, not the ones shared with
        // the repository menu.
        addMenu(Commands.INVESTIGATE, new ActionCommand(new InvestigateMenuAction(repoConfigModel, mainContext), applyContext));
        addMenu(Commands.SYNC, new SyncMenuCommand(applyContext, userViewModel, mainContext));
        addMenu(Commands.FILE_LOG, new ActionCommand(new FileLogMenuAction(mainContext), applyContext));
        addMenu(Commands.REMOVE_REPOSITORY, new ActionCommand(new RemoveRepositoryAction(mainContext, previousRepositoryAction, navigator), applyContext));
        addMenu(Commands.REFRESH_REPOSITORIES, new ActionCommand(new RefreshRepositoriesAction(nextRepositoryAction, mainContext), applyContext));
        addMenu(Commands.LOG, new ActionCommand(new LogMenuAction(false, mainContext), applyContext));
        addMenu(Commands.LOG_ALL, new ActionCommand(new LogMenuAction(true, mainContext), applyContext));
        addMenu(Commands.GRAPH_FILTER, new GraphFilterMenuCommand(repositoryContext.getRepositoryPanel(), applyContext, mainContext));
        addMenu(Commands.PUSH_OPTIONS, new ActionCommand(new PushMenuAction(sessionInfo, mainContext, ctx.getCommitSettings(), userViewModel), applyContext));
        addMenu(Commands.LOAD_LAYOUT, new LoadLayoutMenuCommand(applyContext, mainContext));
        addMenu(Commands.SAVE_LAYOUT, new SaveLayoutMenuCommand(applyContext, mainContext));
        addMenu(Commands.COMMIT_OPTIONS, new ActionCommand(new CommitMenuAction(mainContext, scaler, ctx.getCommitSettings(), ctx.getUserPrefs(), sessionInfo.getCommitOptions(), userViewModel, repoSettings), applyContext));

        // The change source contributes commands through addMain, so they get the shared
        // repository reference. The cast fixes the BiConsumer target type for the method
        // reference.
        repoChangeSource.contributeCommands((BiConsumer<ActionId, Command>) this::addMain, this.mainRegistry);

        // The view table binds view-specific commands to ids that also exist in the main table.
        addView(Commands.GRAPH_FILTER, new GraphFilterViewCommand(applyContext, mainContext, repositoryContext.getRepositoryPanel()));
        addView(Commands.TAB_MENU, new TabMenuCommand(applyContext, tabInfo, mainContext));
        addView(Commands.LOG, new LogViewAction(false, applyContext, mainContext));
        addView(Commands.LOG_ALL, new LogViewAction(true, applyContext, mainContext));
        addView(Commands.FILE_LOG, new FileLogViewCommand(applyContext, mainContext));
        addView(Commands.INVESTIGATE, new InvestigateViewCommand(repoConfigModel, applyContext, mainContext));
        addView(Commands.FILE_HISTORY, new FileHistoryViewCommand(applyContext, mainContext));
        addView(Commands.CONFLICT_SOLVER, new ConflictSolverViewCommand(applyContext, mainContext));
        addView(Commands.SYNC, new SyncViewCommand(applyContext, userViewModel, mainContext));
        addView(Commands.SHOW_CHANGES, new ShowChangesViewCommand(applyContext, mainContext));
        addView(Commands.SHOW_BLAME, new BlameViewCommand(applyContext, mainContext));
        // The event filter and clear commands go into the view table without an id.
        this.viewRegistry.addCommand(new EventFilterCommand(applyContext, mainContext, eventDispatcher));
        this.viewRegistry.addCommand(new EventClearCommand(applyContext, mainContext, eventDispatcher));
        this.globalRegistry.addCommand(highlighter);

        // A separate table for the editor pane's ref commands, constructed with the main table
        // like the secondary ones. Reset here is built with false, unlike the main RESET_REF.
        CommandRegistry transferSettings = new CommandRegistry(this.mainRegistry);
        transferSettings.register(Commands.CHECKOUT_REF, new ActionCommand(RefActions.createCheckout(mainContext), applyContext), repoRef);
        transferSettings.register(Commands.RESET_REF, new ActionCommand(RefActions.createReset(false, mainContext), applyContext), repoRef);
        transferSettings.register(Commands.PUSH_REF, new ActionCommand(new PushRefAction(mainContext), applyContext), repoRef);
        editorPane.setRefCommands(transferSettings);
    }

    /**
     * Returns the main table object itself, typed as CommandSet; the other getters do the same for
     * their tables.
     */
    public CommandSet getMainCommands() {
        return this.mainRegistry;
    }

    public CommandSet getGlobalCommands() {
        return this.globalRegistry;
    }

    public CommandSet getMenuCommands() {
        return this.menuRegistry;
    }

    public CommandSet getViewCommands() {
        return this.viewRegistry;
    }

    /**
     * The binding is built over the main table only.
     */
    @NotNull
    public CommandBinding createBinding(ShortcutInstaller installer, FocusManager focusManager) {
        return new CommandBinding(this.getMainCommands(), installer, focusManager);
    }

    /**
     * Fires changeEvent with a null argument; the rebase action is the only object here that was
     * given this source.
     */
    public void clear() {
        this.changeEvent.fire((Object) null);
    }

    /**
     * Adds the entry for every key of the four tables into an ordered set. Entries that are equal
     * are kept once, at the position where they first occur.
     */
    public Collection collectAll() {
        Set all = new LinkedHashSet();
        // the main registry last: where several bind a key, its command is the one bound
        for (CommandSet registry : Arrays.asList(this.menuRegistry, this.viewRegistry, this.globalRegistry, this.mainRegistry)) {
            for (ActionId key : registry.getKeys()) {
                all.add(registry.getButton(key));
            }
        }
        return all;
    }

    private void addMain(ActionId occurrence, Command command) {
        this.mainRegistry.register(occurrence, command, this.repositoryRef);
    }

    private void addMenu(@NotNull ActionId occurrence, @NotNull Command command) {
        this.menuRegistry.register(occurrence, command, this.repositoryRef);
    }

    private void addView(@NotNull ActionId occurrence, @NotNull Command command) {
        this.viewRegistry.register(occurrence, command, this.repositoryRef);
    }

    /**
     * Global commands also go into the main table, so a lookup in the main table finds them too.
     */
    private void addGlobal(ActionId occurrence, Command command) {
        this.globalRegistry.register(occurrence, command, this.repositoryRef);
        addMain(occurrence, command);
    }

    /**
     * Wraps the action with the given context, registers the wrapper in the main table and returns
     * it, so callers can reuse or alias the same command object.
     */
    private Command addWrapped(ActionId occurrence, ContextAction action, @NotNull ActionContext applyContext) {
        ActionCommand command = new ActionCommand(action, applyContext);
        addMain(occurrence, command);
        return command;
    }
}

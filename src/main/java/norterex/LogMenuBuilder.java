/*
 * Builds the Log window's menu bar and popup contents from shared and Log-only menu builders. The
 * constructor fills one MenuBarModel and then appends to the Changes and Commits menus, which it
 * looks up by name in that bar. It registers the actions and collects labels last, so the label
 * lookup covers every item added before it. The finished Changes menu is kept and reused by every
 * popup from createLogHandler, where LogActionTask walks it. Tools entries are bound later:
 * populateToolsMenu fills the "tools" group, which is left empty in the Tools menu.
 */
package norterex;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public final class LogMenuBuilder
{
    /**
     * Shared action cache, passed as the menu context to every builder below.
     */
    private final AppCache actions = new AppCache();
    private final MenuBarModel menus = new MenuBarModel();
    /**
     * Resolves an action to its label through the map gathered at the end of the constructor.
     */
    private final LabelProvider strings;
    /**
     * The Changes menu as edited in the constructor; each log popup copies its entries.
     */
    private final MenuModel changesMenu;

    public LogMenuBuilder(ActionContext actionContext)
    {
        this.menus.addMenu(SharedMenus.createRepositoryMenu(this.actions, actionContext));
        this.menus.addMenu(buildLogMenu(this.actions, actionContext));
        this.menus.addMenu(buildViewMenu(this.actions, actionContext));
        this.menus.addMenu(SharedMenus.createEditMenu(this.actions, actionContext));
        this.menus.addMenu(SharedMenus.createBranchMenu(this.actions, actionContext));
        this.menus.addMenu(SharedMenus.createCommitMenu(this.actions, true, actionContext));
        this.menus.addMenu(SharedMenus.createStashMenu(this.actions, true, actionContext));
        this.menus.addMenu(buildToolsMenu());
        this.menus.addMenu(buildRemoteMenu(this.actions, actionContext));
        this.menus.addMenu(buildWindowsMenu(this.actions, actionContext));
        this.menus.addMenu(SharedMenus.createOptionsMenu(this.actions, actionContext));
        this.menus.addMenu(SharedMenus.createHelpMenu(this.actions, actionContext));

        // buildChangesMenu and buildCommitsMenu below do not create menus; they fetch "Changes"
        // and "Commits" from the bar built so far, so they must run after the addMenu calls above.
        this.changesMenu = buildChangesMenu(this.menus, this.actions, actionContext);
        ActionRegistration.registerAll(true, this.actions, actionContext);

        SharedMenus.addQueryMenu(this.menus, this.actions, actionContext);
        SharedMenus.addMergeMenu(this.menus, this.actions, actionContext);

        buildCommitsMenu(this.menus, this.actions, actionContext);
        SharedMenus.addTagMenu(this.menus, this.actions, actionContext);

        // Labels are collected last, under the "log" key, so items from every step above are in
        // the map; an action missing from it yields null from the provider.
        final Map map = MenuLabels.collect(this.menus, this.actions, "log");
        this.strings = action -> (String)map.get(action);
    }

    public AppCache getActions()
    {
        return this.actions;
    }

    /**
     * collectTools fills the registry first, and then toolsItems is stored under "tools", the
     * group name that buildToolsMenu reserves. install receives the registry together with the
     * source and the window from toolsSource.
     */
    public void populateToolsMenu(@NotNull ActionSource source, @NotNull ToolsItems toolsItems, @NotNull ToolsMenuSource toolsSource)
    {
        MenuRegistry menuRegistry = new MenuRegistry();
        toolsSource.collectTools(menuRegistry);
        menuRegistry.put("tools", toolsItems);
        this.menus.install(source, menuRegistry, toolsSource.getWindow());
    }

    public LabelProvider getStrings()
    {
        return this.strings;
    }

    /**
     * Each handler builds and fills its own ToolbarModel once, and every popup it handles reuses
     * that model. The Changes items are added by the listener rather than here: each time it
     * fires, it walks changesMenu with a fresh LogActionTask, so the entries follow the menu's
     * content at that moment.
     */
    @NotNull
    public PopupHandler createLogHandler(final ActionSource source)
    {
        final ToolbarModel toolbar = new ToolbarModel();
        LogToolbar.fill(toolbar);

        // the popup gets the toolbar entries followed by the items of the Changes menu
        final PopupHandler handler = popup -> {
            toolbar.install(popup, source);
            popup.addListener((PopupListener) target -> this.changesMenu.accept(new LogActionTask(this, target, source)));
        };
        return handler;
    }

    /**
     * Builds the Log menu from open, compare, save, copy and close items, divided by separators;
     * the menu context is the shared AppCache passed from the constructor.
     */
    private MenuModel buildLogMenu(MenuContext menuContext, ActionContext actionContext) {
        MenuModel menu = new MenuModel(MenuTitles.log());

        menu.addAction(GitActions.open, actionContext, menuContext);
        menu.addAction(GitActions.openFile, actionContext, menuContext);
        menu.addAction(GitActions.openFolder, actionContext, menuContext);
        menu.addSeparator();
        menu.addAction(GitActions.compare, actionContext, menuContext);
        menu.addAction(GitActions.compareWithHead, actionContext, menuContext);
        menu.addAction(GitActions.compareWithIndex, actionContext, menuContext);
        menu.addAction(GitActions.compareWithParent, actionContext, menuContext);
        menu.addAction(GitActions.compareWithBranch, actionContext, menuContext);

        menu.addSeparator();
        menu.addAction(GitActions.saveAs, actionContext, menuContext);
        menu.addSeparator();

        // Open With goes in as a submenu through SubmenuBuilder rather than as a single action.
        SubmenuBuilder.addSubmenu(GitActions.openWith, menu, menuContext, actionContext);
        menu.addSeparator();

        menu.addAction(GitActions.copyId, actionContext, menuContext);
        menu.addAction(GitActions.copyMessage, actionContext, menuContext);
        menu.addSeparator();

        menu.addSeparator();
        menu.addAction(GitActions.close, actionContext, menuContext);

        // Exit is appended only when OsType reports a non-Mac system; on macOS the menu ends with
        // Close.
        if (!OsType.isMac()) {
            menu.addAction(GitActions.exit, actionContext, menuContext);
        }

        return menu;
    }

    private MenuModel buildViewMenu(MenuContext menuContext, ActionContext actionContext) {
        MenuModel menu = new MenuModel(MenuTitles.view());

        // Change view items come first, then Refresh, which also gets a toolbar button with a
        // label and tooltip, then show-all, filter and the layout items.
        ChangeMenus.addViewItems(menu, menuContext, actionContext);
        menu.addSeparator();

        menu.addAction(GitActions.refresh, actionContext, menuContext)
            .setToolbarButton(Icons.refresh(), "Refresh", "Refresh the log view.");
        menu.addSeparator();

        menu.addAction(GitActions.showAll, actionContext, menuContext);
        menu.addSeparator();

        menu.addAction(GitActions.filter, actionContext, menuContext);

        LayoutMenus.addLayoutItems(menu, menuContext, actionContext);

        return menu;
    }

    /**
     * Appends change, stage and open items to the existing "Changes" menu and returns it, so the
     * constructor can keep it for popups.
     */
    private MenuModel buildChangesMenu(MenuBarModel menuBar, MenuContext menuContext, ActionContext actionContext) {
        MenuModel menu = menuBar.getMenu("Changes");

        ChangeMenus.addChangeItems(menu, menuContext, actionContext);
        menu.addSeparator();

        ChangeMenus.addStageItems(menu, menuContext, actionContext);
        menu.addSeparator();

        FileMenus.addOpenItems(menu, menuContext, actionContext);

        return menu;
    }

    /**
     * Appends to the existing "Commits" menu and returns nothing. Go Back and Reveal HEAD also get
     * toolbar icons with tooltips; the remaining navigation and search actions are menu-only.
     */
    private void buildCommitsMenu(MenuBarModel menuBar, MenuContext menuContext, ActionContext actionContext) {
        MenuModel menu = menuBar.getMenu("Commits");

        menu.addAction(GitActions.goBack, actionContext, menuContext)
                .setToolbarIcon(Icons.back(), "Go back to previous graph selection.");
        menu.addAction(GitActions.revealHead, actionContext, menuContext)
                .setToolbarIcon(Icons.revealHead(), "Reveal HEAD/working tree in graph.");
        menu.addAction(GitActions.goToParent, actionContext, menuContext);
        menu.addAction(GitActions.goToChild, actionContext, menuContext);
        menu.addAction(GitActions.goToFirstParent, actionContext, menuContext);
        menu.addAction(GitActions.goToLastChild, actionContext, menuContext);
        menu.addAction(GitActions.selectNext, actionContext, menuContext);
        menu.addAction(GitActions.selectPrevious, actionContext, menuContext);
        menu.addAction(GitActions.selectFirst, actionContext, menuContext);
        menu.addAction(GitActions.selectLast, actionContext, menuContext);
        menu.addAction(GitActions.expandBranch, actionContext, menuContext);
        menu.addAction(GitActions.collapseBranch, actionContext, menuContext);
        menu.addAction(GitActions.nextBranch, actionContext, menuContext);
        menu.addAction(GitActions.previousBranch, actionContext, menuContext);
        menu.addAction(GitActions.jumpTo, actionContext, menuContext);
        menu.addAction(GitActions.findCommit, actionContext, menuContext);
    }

    /**
     * Holds only an empty "tools" group; its items arrive when populateToolsMenu installs a
     * registry holding that key.
     */
    private MenuModel buildToolsMenu() {
        MenuModel menu = new MenuModel(MenuTitles.tools());
        menu.addGroup("tools");

        return menu;
    }

    /**
     * Sync, Configure and Dump Database use addLabeledAction with explicit text and no
     * ActionContext. Configure's label gets an ellipsis from Labels.withEllipsis, and Sync also
     * carries a toolbar icon.
     */
    private MenuModel buildRemoteMenu(MenuContext menuContext, ActionContext actionContext) {
        MenuModel menu = new MenuModel(MenuTitles.remote());

        menu.addAction(GitActions.pull, actionContext, menuContext);
        menu.addAction(GitActions.push, actionContext, menuContext);
        menu.addSeparator();
        menu.addAction(GitActions.fetch, actionContext, menuContext);
        menu.addAction(GitActions.pushTo, actionContext, menuContext);
        menu.addSeparator();
        menu.addLabeledAction(GitActions.sync, "Sync", menuContext)
                .setToolbarIcon(Icons.sync(), "Sync with remote server.");
        menu.addSeparator();
        menu.addAction(GitActions.addRemote, actionContext, menuContext);
        menu.addSeparator();
        menu.addLabeledAction(GitActions.configure, Labels.withEllipsis("Configure"), menuContext);
        menu.addLabeledAction(GitActions.dumpDatabase, "Dump Database", menuContext);

        return menu;
    }

    /**
     * On non-Mac systems the shared window items lead the menu. They are followed by the layout
     * actions, the show actions with explicit labels, the two perspective switches with toolbar
     * buttons, and a trailing "windows" group.
     */
    private MenuModel buildWindowsMenu(MenuContext menuContext, ActionContext actionContext) {
        MenuModel menu = new MenuModel(MenuTitles.window());

        if (!OsType.isMac()) {
            SharedMenus.addWindowItems(menu, menuContext, actionContext);
        }

        menu.addAction(GitActions.minimize, actionContext, menuContext);
        LayoutMenus.addWindowItems(menu, menuContext, actionContext);
        menu.addAction(GitActions.resetLayout, actionContext, menuContext);
        menu.addAction(GitActions.saveLayout, actionContext, menuContext);
        menu.addSeparator();

        menu.addLabeledAction(GitActions.showRepositories, "Repositories", menuContext);
        menu.addLabeledAction(GitActions.showBranches, "Branches", menuContext);
        menu.addLabeledAction(GitActions.showFiles, ViewTitles.files(), menuContext);
        menu.addLabeledAction(GitActions.showChanges, "Changes", menuContext);
        menu.addLabeledAction(GitActions.showOutput, ViewTitles.output(), menuContext);
        menu.addLabeledAction(GitActions.showJournal, ViewTitles.journal(), menuContext);
        menu.addLabeledAction(GitActions.showDetails, MenuTitles.details(), menuContext);
        menu.addLabeledAction(GitActions.showGraph, ViewTitles.graph(), menuContext);
        menu.addLabeledAction(GitActions.showCommits, ViewTitles.commits(), menuContext);
        menu.addLabeledAction(LogActionKeys.VIEW_COMMENTS, "Comments", menuContext);
        menu.addLabeledAction(LogActionKeys.VIEW_DEBUG_LOG, "Debug Log", menuContext);
        menu.addSeparator();

        menu.addAction(GitActions.mainPerspective, actionContext, menuContext)
                .setToolbarButton(Icons.mainPerspective(), "Main", "Switch to the Main perspective.");
        menu.addAction(GitActions.reviewPerspective, actionContext, menuContext)
                .setToolbarButton(Icons.reviewPerspective(), "Review", "Switch to the Review perspective.");
        menu.addLabeledAction(LogActionKeys.PERSPECTIVE_RESET, "Reset Perspective", menuContext);
        menu.addSeparator();

        menu.addGroup("windows");

        return menu;
    }
}

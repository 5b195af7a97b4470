/*
 * Builds the application's menu bar, a default toolbar, a shared changes popup menu and a label
 * lookup, all once in the constructor, then hands them out through getters. The constructor passes
 * one AppCache, used as the MenuContext, and the ActionContext through a chain of menu factories.
 * Each factory creates a MenuModel, appends actions, separators and submenus in display order, and
 * returns it. Checks on OsType, the license, debug flags and a static property decide which
 * entries appear. After the menus exist, labels are collected, the "Changes" menu is extended and
 * kept as the popup menu, and actions are registered last. Other helpers return id sets, button
 * collections, popup handlers and listeners, and configureMenuVisibility rebuilds a caller's
 * toolbar from two flags.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public final class MainMenuBuilder {

  /**
   * Read once when the class is initialised, from the property described by the annotation on the
   * constructed type (key ui.showPushToGerritInMenu, default false), so later changes to that
   * property are not seen here. Among the shown methods only createToolsMenu consults it, to
   * decide whether the PUSH_TO_GERRIT entry is added. collectTrackedActions asks for that action's
   * button whether the flag is set or not.
   */
  public static final boolean showPushToGerritInMenu = new @QPropDescB(key = "ui.showPushToGerritInMenu", def = false, desc = "Specifies whether the 'Push to Gerrit' operation should be available from the main menu.") ShowPushToGerritInMenuProperty().getValue();

  /**
   * Serves both as the cache returned by getCache and as the MenuContext passed to every menu
   * factory, so each factory call made in the constructor receives this same object.
   */
  private final AppCache cache;
  /**
   * Read only in createMenuBar, where isReviewLicensed() decides whether the Review menu joins the
   * bar.
   */
  private final LicenseInfo licenseInfo;
  /**
   * createMenuBar, createChangesMenu and createWindowMenu read this field directly rather than
   * through a parameter, so it must be assigned before createMenuBar runs.
   */
  private final ActionContext actionContext;

  private final MenuBarModel menuBar;
  private final ToolbarModel toolbar;
  private final LabelProvider labelProvider;
  /**
   * Holds the model that menuBar.getMenu("Changes") returned, after createChangesMenu appended its
   * entries; popup handlers from createPopupHandler pass their requests to it.
   */
  private final MenuModel popupMenu;

  /**
   * Builds everything eagerly, so every getter returns a finished object. licenseInfo is marked
   * not null and is dereferenced during createMenuBar, while actionContext carries no such mark
   * and is handed on as given.
   */
  public MainMenuBuilder(@NotNull final LicenseInfo licenseInfo, final ActionContext actionContext) {
    // Created first because it is the MenuContext for every factory call below and the argument to
    // label collection and registration.
    cache = new AppCache();
    this.licenseInfo = licenseInfo;
    this.actionContext = actionContext;

    // Must follow the two field assignments: createMenuBar reads licenseInfo and the actionContext
    // field directly and would see null if they were moved below it.
    menuBar = createMenuBar(cache);
    toolbar = createDefaultToolbar();
    // Fills the bar's "Repositories" context menu, so it cannot run before menuBar is assigned.
    addRepositoriesContextMenu(menuBar, cache, actionContext);

    // Labels are collected while createChangesMenu has not yet appended its entries to the
    // "Changes" menu; the "project" argument is passed through as given and the result is a raw
    // Map.
    final Map labelNames = MenuLabels.collect(menuBar, cache, "project");
    // Each lookup casts the raw map value to String, so a missing key yields null and a non-String
    // value would throw ClassCastException only when that key is requested.
    labelProvider = key -> (String) labelNames.get(key);
    // Appends reload, change-source, diff and text entries to the bar's existing "Changes" menu
    // and keeps that model for the popup handlers.
    popupMenu = createChangesMenu(menuBar, cache);

    // Runs after all menus and labels are in place, with the same cache and action context the
    // factories used; the first argument is fixed to true.
    ActionRegistration.registerAll(true, cache, actionContext);
  }

  /**
   * Returns a fresh unmodifiable set on each call, holding CLOSE_REPOSITORY plus the five actions
   * of the Repositories context menu. The ids pass through a HashSet, so iteration order is not
   * the order written here. Static because it reads no builder state.
   */
  public static Set getCoreActionIds() {
    return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(new ActionId[] {
        Actions.CLOSE_REPOSITORY,
        Actions.TOGGLE_FAVORITE,
        Actions.OPEN_IN_NEW_WINDOW,
        Actions.REFRESH_REPOSITORY,
        Actions.REMOVE_REPOSITORY,
        Actions.RENAME_REPOSITORY
    })));
  }

  /**
   * Lists 21 action ids, including debug actions that createViewMenu adds only with debug flags
   * on, and EXIT, PREFERENCES, CHECK_FOR_UPDATES and ABOUT, which the factories add only off Mac.
   * The set is the same whatever those conditions are.
   */
  public Set getToolbarActionIds() {
    // The raw set is filled and then wrapped read-only. The set itself never leaves the method, so
    // callers can neither change the result nor see it change, and each call builds a new one.
    final Set set = new HashSet();
    set.add(Actions.ABOUT);
    set.add(Actions.REGISTER);
    set.add(Actions.DEBUG_CLEAR_CACHES);
    set.add(Actions.DEBUG_DUMP_THREADS);
    set.add(Actions.DEBUG_SHOW_PROPERTIES);
    set.add(Actions.DEBUG_SHOW_MEMORY);
    set.add(Actions.DEBUG_LOG_FOCUS);
    set.add(Actions.DEBUG_RUN_GARBAGE_COLLECTION);
    set.add(Actions.DEBUG_THROW_EXCEPTION);
    set.add(Actions.DEBUG_THROW_ERROR);
    set.add(Actions.DEBUG_OPEN_SETTINGS_DIRECTORY);
    set.add(Actions.DEBUG_SHOW_NOTIFICATION);
    set.add(Actions.DEBUG_SHOW_ERROR_DIALOG);
    set.add(Actions.ADD_OR_CREATE_REPOSITORY);
    set.add(Actions.CLONE_REPOSITORY);
    set.add(Actions.LOG);
    set.add(Actions.TOGGLE_FULL_SCREEN);
    set.add(Actions.EXIT);
    set.add(Actions.CHECK_FOR_UPDATES);
    set.add(Actions.SHOW_WHATS_NEW);
    set.add(Actions.PREFERENCES);
    return Collections.unmodifiableSet(set);
  }

  @NotNull
  public AppCache getCache() {
    // Same instance on every call: the cache made in the constructor and filled by every factory.
    return cache;
  }

  @NotNull
  public MenuBarModel getMenuBar() {
    // The bar is completed and extended in the constructor, so callers receive it with every menu
    // already added.
    return menuBar;
  }

  @NotNull
  public LabelProvider getLabelProvider() {
    // Resolves keys through the map captured in the constructor; unknown keys give null.
    return labelProvider;
  }

  @NotNull
  public ToolbarModel getToolbar() {
    // Starts with only the FILTER button. configureMenuVisibility clears and refills whatever
    // toolbar it is given, so passing this one in would replace that button.
    return toolbar;
  }

  /**
   * Each call builds its own popup toolbar: a gap, the reload-preview button, another gap, then
   * the preview items. The returned handler installs that toolbar through the given button
   * provider. It then attaches a listener that hands a PopupMenuRequest to the shared popupMenu;
   * the request carries this builder, the listener and the provider.
   */
  public PopupHandler createPopupHandler(final ButtonProvider buttonProvider) {
    final ToolbarModel toolbarModel = new ToolbarModel();
    toolbarModel.addGap(false);
    toolbarModel.addButton(Actions.RELOAD_PREVIEW);
    toolbarModel.addGap(false);
    PreviewToolbarItems.addTo(toolbarModel);

    // The lambda captures toolbarModel, so invoking one returned handler on several targets
    // installs the same model on each, while separate createPopupHandler calls never share a
    // toolbar.
    return handler -> {
      toolbarModel.install(handler, buttonProvider);
      // Shows the changes menu as context menu of the popup.
      handler.addActionListener((ActionListener) listener -> popupMenu.accept(new PopupMenuRequest(
          this,
          listener,
          buttonProvider
      )));
    };
  }

  /**
   * Looks up the button for each listed action through the provider and gathers the results in a
   * mutable, unordered set, so equal buttons collapse to one. For example, if getButton returned
   * null for PUSH_TO_GERRIT and SET_REMOTE_URL, the result would simply hold two fewer buttons and
   * no null.
   */
  public Collection collectTrackedActions(final ButtonProvider buttonProvider) {
    final Set set = new HashSet();
    set.add(buttonProvider.getButton(Actions.ADD_BRANCH));
    set.add(buttonProvider.getButton(Actions.ADD_TAG));
    set.add(buttonProvider.getButton(Actions.PREVIOUS_ITEM));
    set.add(buttonProvider.getButton(Actions.NEXT_ITEM));
    set.add(buttonProvider.getButton(Actions.SET_REMOTE_URL));
    set.add(buttonProvider.getButton(Actions.SAVE_STASH));
    set.add(buttonProvider.getButton(Actions.START_FEATURE));
    set.add(buttonProvider.getButton(Actions.START_HOTFIX));
    set.add(buttonProvider.getButton(Actions.UNDO_LAST_COMMIT));
    set.add(buttonProvider.getButton(Actions.EDIT_LAST_COMMIT));
    set.add(buttonProvider.getButton(Actions.APPLY_STASH));
    set.add(buttonProvider.getButton(Actions.CHECKOUT));
    set.add(buttonProvider.getButton(Actions.INTEGRATE_DEVELOP));
    set.add(buttonProvider.getButton(Actions.FINISH_FEATURE));
    set.add(buttonProvider.getButton(Actions.FINISH_HOTFIX));
    set.add(buttonProvider.getButton(Actions.FINISH_RELEASE));
    set.add(buttonProvider.getButton(Actions.MERGE));
    set.add(buttonProvider.getButton(Actions.REBASE));
    set.add(buttonProvider.getButton(Actions.PUSH));
    set.add(buttonProvider.getButton(Actions.PUSH_TO));
    set.add(buttonProvider.getButton(Actions.PUSH_TO_GERRIT));
    set.add(buttonProvider.getButton(Actions.REVIEW));
    set.add(buttonProvider.getButton(Actions.LOG_SELECTION));
    set.add(buttonProvider.getButton(Actions.RENAME_REF));
    set.add(buttonProvider.getButton(Actions.DELETE_REF));
    set.add(buttonProvider.getButton(Actions.SET_TRACKING));
    set.add(buttonProvider.getButton(Actions.CREATE_PATCH));
    set.add(buttonProvider.getButton(Actions.APPLY_PATCH));
    set.add(buttonProvider.getButton(Actions.PULL));
    set.add(buttonProvider.getButton(Actions.FETCH_MORE));
    set.add(buttonProvider.getButton(Actions.RENAME_REMOTE));
    set.add(buttonProvider.getButton(Actions.REMOVE_REMOTE));
    set.add(buttonProvider.getButton(Actions.DROP_STASH));
    set.add(buttonProvider.getButton(Actions.POP_STASH));
    set.add(buttonProvider.getButton(Actions.EDIT_REMOTES));
    set.add(buttonProvider.getButton(Actions.PRUNE_REMOTES));
    set.add(buttonProvider.getButton(Actions.PUSH_SUBTREE));
    set.add(buttonProvider.getButton(Actions.MERGE_SUBTREE));
    set.add(buttonProvider.getButton(Actions.SPLIT_SUBTREE));
    // A HashSet stores at most one null, so this single call clears every lookup that yielded
    // null.
    set.remove(null);
    return set;
  }

  public ActionListener createListener(final ButtonProvider buttonProvider) {
    // Returns a new listener on each call, bound to this builder and the given provider; nothing
    // is cached.
    return new MenuActionListener(this, buttonProvider);
  }

  /**
   * Uses the same lookup-and-drop-null scheme over log, ref, merge and navigation actions. Several
   * ids, such as ADD_BRANCH, CHECKOUT, MERGE and NEXT_ITEM, appear in both this list and
   * collectTrackedActions.
   */
  public Collection collectDefaultActions(final ButtonProvider buttonProvider) {
    final Set set = new HashSet();
    set.add(buttonProvider.getButton(Actions.LOG_SELECTION));
    set.add(buttonProvider.getButton(Actions.LOG_BRANCH));
    set.add(buttonProvider.getButton(Actions.LOG_FILE));
    set.add(buttonProvider.getButton(Actions.SHOW_REFLOG));
    set.add(buttonProvider.getButton(Actions.ADD_BRANCH));
    set.add(buttonProvider.getButton(Actions.ADD_TAG));
    set.add(buttonProvider.getButton(Actions.CHECKOUT));
    set.add(buttonProvider.getButton(Actions.MERGE));
    set.add(buttonProvider.getButton(Actions.CHERRY_PICK));
    set.add(buttonProvider.getButton(Actions.REVERT));
    set.add(buttonProvider.getButton(Actions.REBASE));
    set.add(buttonProvider.getButton(Actions.PUSH_TAGS));
    set.add(buttonProvider.getButton(Actions.UNDO_LAST_COMMIT));
    set.add(buttonProvider.getButton(Actions.EDIT_LAST_COMMIT));
    set.add(buttonProvider.getButton(Actions.NEXT_ITEM));
    set.add(buttonProvider.getButton(Actions.PREVIOUS_ITEM));
    // Drops the one null entry left by any action whose button lookup gave null.
    set.remove(null);
    return set;
  }

  private ToolbarModel createDefaultToolbar() {
    // Backs getToolbar; the constructor calls it once.
    final ToolbarModel toolbarModel = new ToolbarModel();
    toolbarModel.addButton(Actions.FILTER);
    return toolbarModel;
  }

  /**
   * Menus are added in the order shown. The Review menu is slotted between the tools submenu and
   * the Window menu only when the license allows review. complete() is called once every factory
   * menu is in. The Repositories and Branches additions come after it and reach their menus
   * through getMenu by name.
   */
  private MenuBarModel createMenuBar(final MenuContext menuContext) {
    final MenuBarModel menuBarModel = new MenuBarModel();
    menuBarModel.addMenu(createFileMenu(menuContext, actionContext));
    menuBarModel.addMenu(createWorkspaceMenu(menuContext, actionContext));
    menuBarModel.addMenu(createViewOptionsMenu(menuContext, actionContext));
    menuBarModel.addMenu(createToolsMenu(menuContext, actionContext));
    menuBarModel.addMenu(createRepositoryMenu(menuContext, actionContext));
    // hideLog is false, so the main menu built for the bar leaves out LOG_BRANCH and LOG_FILE.
    menuBarModel.addMenu(createMainMenu(menuContext, false, actionContext));
    // fromWorkingTree is false, so OPEN_FILE is labeled with OpenFileTexts.openLabel() rather than
    // "Open from Working Tree".
    menuBarModel.addMenu(createOpenMenu(menuContext, false, actionContext));
    menuBarModel.addMenu(createToolsSubmenu());
    if (licenseInfo.isReviewLicensed()) menuBarModel.addMenu(createReviewMenu(menuContext, actionContext));
    menuBarModel.addMenu(createWindowMenu(menuContext, actionContext));
    menuBarModel.addMenu(createHistoryMenu(menuContext, actionContext));
    menuBarModel.addMenu(createViewMenu(menuContext, actionContext));
    menuBarModel.complete();
    addRepositoriesMenu(menuBarModel, menuContext, actionContext);
    addBranchesMenu(menuBarModel, menuContext, actionContext);
    return menuBarModel;
  }

  /**
   * REVIEW goes through addAction; the other entries get fixed English labels through
   * addLabeledAction. The parameter actionContext shadows the field of the same name.
   */
  private MenuModel createReviewMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.reviewMenuTitle());
    menuModel.addAction(Actions.REVIEW, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.SYNC_REVIEWS, "Sync", menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.CONFIGURE_REVIEW, Labels.withEllipsis("Configure"), menuContext);
    menuModel.addLabeledAction(Actions.DUMP_REVIEW_DATABASE, "Dump Database", menuContext);
    return menuModel;
  }

  /**
   * Groups are split by separators. FilterMenuItems contributes the entries for Actions.FILTER in
   * the middle group, using the same context pair as every other entry.
   */
  private MenuModel createWorkspaceMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.workspaceMenuTitle());
    menuModel.addAction(Actions.FIND, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.COPY_NAME, actionContext, menuContext);
    menuModel.addAction(Actions.COPY_PATH, actionContext, menuContext);
    menuModel.addAction(Actions.COPY_COMMIT_ID, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.EXPAND_ALL, actionContext, menuContext);
    menuModel.addAction(Actions.COLLAPSE_ALL, actionContext, menuContext);
    menuModel.addAction(Actions.SELECT_ALL, actionContext, menuContext);
    menuModel.addAction(Actions.NEXT_ITEM, actionContext, menuContext);
    menuModel.addAction(Actions.PREVIOUS_ITEM, actionContext, menuContext);
    menuModel.addSeparator();
    FilterMenuItems.addTo(Actions.FILTER, menuModel, menuContext, actionContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.CUSTOMIZE, actionContext, menuContext);
    // On Mac, PREFERENCES is left out here, and no other factory in this class adds it, although
    // the id is still listed by getToolbarActionIds.
    if (!OsType.isMac()) {
      menuModel.addAction(Actions.PREFERENCES, actionContext, menuContext);
    }
    return menuModel;
  }

  /**
   * Most entries chain setToolbarButton or setToolbarIcon onto the addAction result, so the same
   * entry carries its toolbar icon and texts. Layout items from SharedMenuItems come first, and
   * ExtraMenuItems appends its view options after the file-visibility group.
   */
  private MenuModel createViewOptionsMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.viewOptionsMenuTitle());
    SharedMenuItems.addLayoutItems(menuModel, menuContext, actionContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.REFRESH, actionContext, menuContext).setToolbarButton(
        Icons.refresh(),
        "Refresh",
        "Refresh local state."
    );
    menuModel.addAction(Actions.RESCAN, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.SHOW_STAGED_AND_UNSTAGED_SEPARATELY, actionContext, menuContext).setToolbarIcon(
        Icons.separateStaged(),
        "If selected and Index as well as Working Tree changes are available, show them separately."
    );
    menuModel.addAction(Actions.SHOW_SUBDIRECTORY_FILES, actionContext, menuContext).setToolbarIcon(
        Icons.subdirectoryFiles(),
        "If selected, files from subdirectories are shown."
    );
    menuModel.addSeparator();
    menuModel.addAction(Actions.SHOW_UNCHANGED_FILES, actionContext, menuContext).setToolbarIcon(
        Icons.unchangedFiles(),
        "If selected, unchanged files will be shown."
    );
    // SHOW_UNTRACKED_FILES uses the working-tree icon, the same one SHOW_WORKING_TREE_CHANGES uses
    // in the changes menu, so only the tooltip separates them.
    menuModel.addAction(Actions.SHOW_UNTRACKED_FILES, actionContext, menuContext).setToolbarIcon(
        Icons.workingTree(),
        "If selected, not yet version controlled files will be shown."
    );
    menuModel.addAction(Actions.SHOW_IGNORED_FILES, actionContext, menuContext).setToolbarIcon(
        Icons.ignoredFiles(),
        "If selected, ignored files will be shown."
    );
    menuModel.addAction(Actions.SHOW_ASSUME_UNCHANGED_FILES, actionContext, menuContext).setToolbarIcon(
        Icons.assumeUnchangedFiles(),
        "If selected, files having the 'assume-unchanged' flag will be shown."
    );
    menuModel.addAction(Actions.SHOW_SKIPPED_FILES, actionContext, menuContext).setToolbarIcon(
        Icons.skippedFiles(),
        "If selected, skipped files will be shown."
    );
    menuModel.addAction(Actions.SHOW_RENAME_SOURCES, actionContext, menuContext).setToolbarIcon(
        Icons.renameSources(),
        "If selected, removed/missing source files of detected renames will be shown."
    );
    menuModel.addAction(Actions.SHOW_SUBMODULE_FILES, actionContext, menuContext).setToolbarIcon(
        Icons.submoduleFiles(),
        "If selected, files from submodules will be shown."
    );
    ExtraMenuItems.addViewOptions(menuModel, menuContext, actionContext);
    return menuModel;
  }

  /**
   * Creates no menu: it fetches the bar's "Changes" menu and appends to it, using the
   * actionContext field because no parameter carries it. RELOAD_PREVIEW gets the label "Reload"
   * here, and each popup toolbar from createPopupHandler also shows it as a button.
   */
  private MenuModel createChangesMenu(final MenuBarModel menuBarModel, final MenuContext menuContext) {
    final MenuModel menuModel = menuBarModel.getMenu("Changes");
    menuModel.addLabeledAction(Actions.RELOAD_PREVIEW, "Reload", menuContext).setToolbarIcon(
        Icons.reload(),
        "Reload the previewed file contents."
    );
    menuModel.addSeparator();
    menuModel.addAction(Actions.SHOW_INDEX_CHANGES, actionContext, menuContext).setToolbarIcon(
        Icons.index(),
        "Show changes between index (staged state) and HEAD (repository state)."
    );
    menuModel.addAction(Actions.SHOW_WORKING_TREE_CHANGES, actionContext, menuContext).setToolbarIcon(
        Icons.workingTree(),
        "Show changes between local file (working tree) and Index (staged state)."
    );
    // SHOW_CHANGES_AUTOMATICALLY sits right after the two explicit change sources and before the
    // separator, so the three form one group.
    menuModel.addLabeledAction(Actions.SHOW_CHANGES_AUTOMATICALLY, "Automatic", menuContext);
    menuModel.addSeparator();
    SharedMenuItems.addDiffItems(menuModel, menuContext, actionContext);
    menuModel.addSeparator();
    SharedMenuItems.addTextItems(menuModel, menuContext, actionContext);
    menuModel.addSeparator();
    TextViewMenuItems.addTo(menuModel, menuContext, actionContext);
    return menuModel;
  }

  /**
   * Returns a menu with no entries whose only setting is the id "tools"; createMenuBar adds it to
   * the bar in that state.
   */
  private MenuModel createToolsSubmenu() {
    final MenuModel menuModel = new MenuModel(MenuTitles.toolsSubmenuTitle());
    menuModel.setId("tools");
    return menuModel;
  }

  /**
   * On systems other than Mac, REPOSITORY_MANAGER is the first entry here; on Mac, createFileMenu
   * adds it instead. Since createMenuBar builds both menus, the entry appears in exactly one of
   * them.
   */
  private MenuModel createWindowMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.windowMenuTitle());
    if (!OsType.isMac()) {
      // Passes the field this.actionContext rather than the parameter; when called from
      // createMenuBar both hold the same value.
      addOptionalItem(menuModel, menuContext, this.actionContext);
    }
    menuModel.addAction(Actions.LOG, actionContext, menuContext).setToolbarButton(
        Icons.log(),
        "Log",
        LogTexts.logDescription()
    );
    // ExtraMenuItems places its window items between LOG and DUPLICATE_WINDOW.
    ExtraMenuItems.addWindowItems(menuModel, menuContext, actionContext);
    menuModel.addAction(Actions.DUPLICATE_WINDOW, actionContext, menuContext);
    menuModel.addAction(Actions.RESET_PERSPECTIVE, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.SHOW_REPOSITORIES_VIEW, "Repositories", menuContext);
    menuModel.addLabeledAction(Actions.SHOW_BRANCHES_VIEW, "Branches", menuContext);
    menuModel.addLabeledAction(Actions.SHOW_FILES_VIEW, "Files", menuContext);
    menuModel.addLabeledAction(Actions.SHOW_CHANGES_VIEW, "Changes", menuContext);
    menuModel.addLabeledAction(Actions.SHOW_JOURNAL_VIEW, "Journal", menuContext);
    menuModel.addLabeledAction(Actions.SHOW_OUTPUT_VIEW, MenuTitles.outputViewTitle(), menuContext);
    menuModel.addLabeledAction(Actions.SHOW_COMMIT_VIEW, MenuTitles.commitViewTitle(), menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.MAIN_PERSPECTIVE, actionContext, menuContext).setToolbarButton(
        Icons.mainPerspective(),
        "Main",
        "Switch to the Main perspective."
    );
    menuModel.addAction(Actions.REVIEW_PERSPECTIVE, actionContext, menuContext).setToolbarButton(
        Icons.reviewPerspective(),
        "Review",
        "Switch to the Review perspective."
    );
    menuModel.addSeparator();
    // The id "windows" is set after every entry has been added, in the same way the tools submenu
    // carries the id "tools".
    menuModel.setId("windows");
    return menuModel;
  }

  /**
   * Public and static, so any caller with a MenuContext and ActionContext can build it. Two
   * platform checks shape it: REPOSITORY_MANAGER is added only on Mac, and EXIT only off Mac.
   */
  public static MenuModel createFileMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.fileMenuTitle());
    menuModel.addAction(Actions.ADD_OR_CREATE_REPOSITORY, actionContext, menuContext);
    menuModel.addAction(Actions.CLONE_REPOSITORY, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.OPEN_REPOSITORY, OpenRepositoryTexts.label(), menuContext);
    menuModel.addAction(Actions.ADD_GROUP, actionContext, menuContext);
    menuModel.addAction(Actions.MOVE_TO_GROUP, actionContext, menuContext);
    menuModel.addAction(Actions.SEARCH_REPOSITORIES, actionContext, menuContext);
    if (OsType.isMac()) {
      addOptionalItem(menuModel, menuContext, actionContext);
    }
    // CLOSE_REPOSITORY gets a fixed label and is one of the six ids getCoreActionIds returns.
    menuModel.addLabeledAction(Actions.CLOSE_REPOSITORY, "Close Repository", menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.OPEN_IN_TERMINAL, actionContext, menuContext);
    menuModel.addAction(Actions.OPEN_IN_FILE_MANAGER, actionContext, menuContext);
    menuModel.addAction(Actions.COPY_REPOSITORY_PATH, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.REPOSITORY_SETTINGS, actionContext, menuContext);
    // The Edit Git Config submenu is built fresh on every call with a fixed title.
    menuModel.addSubmenu(createEditGitConfigMenu(menuContext));
    menuModel.addSeparator();
    // This id comes from ExtraMenuItems rather than Actions, but is added the same way.
    menuModel.addAction(ExtraMenuItems.HOSTING_PROVIDERS, actionContext, menuContext);
    if (!OsType.isMac()) {
      menuModel.addAction(Actions.EXIT, actionContext, menuContext);
    }
    return menuModel;
  }

  /**
   * Adds just the REPOSITORY_MANAGER entry. The platform decision lives at the two call sites,
   * createFileMenu and createWindowMenu, not here.
   */
  public static void addOptionalItem(final MenuModel menuModel, final MenuContext menuContext, final ActionContext actionContext) {
    menuModel.addAction(Actions.REPOSITORY_MANAGER, actionContext, menuContext);
  }

  /**
   * Fills the bar's context menu named "Repositories" with the five ids that, together with
   * CLOSE_REPOSITORY, make up getCoreActionIds. Remove and rename get an ellipsis through
   * Labels.withEllipsis. Being static, it takes the bar and both contexts explicitly.
   */
  public static void addRepositoriesContextMenu(final MenuBarModel menuBarModel, final MenuContext menuContext,
      final ActionContext actionContext) {
    final MenuModel menuModel = menuBarModel.getContextMenu("Repositories");
    menuModel.addLabeledAction(Actions.TOGGLE_FAVORITE, "Toggle Favorite", menuContext);
    menuModel.addAction(Actions.OPEN_IN_NEW_WINDOW, actionContext, menuContext);
    menuModel.addAction(Actions.REFRESH_REPOSITORY, actionContext, menuContext);
    menuModel.addLabeledAction(Actions.REMOVE_REPOSITORY, Labels.withEllipsis("Remove"), menuContext);
    menuModel.addLabeledAction(Actions.RENAME_REPOSITORY, Labels.withEllipsis("Rename"), menuContext);
  }

  public static void addRepositoriesMenu(final MenuBarModel menuBarModel, final MenuContext menuContext, final ActionContext actionContext) {
    // createMenuBar calls this after complete(), and it adds SHOW_REPOSITORY_PATHS to whatever
    // menu the bar returns for "Repositories".
    menuBarModel.getMenu("Repositories").addAction(Actions.SHOW_REPOSITORY_PATHS, actionContext, menuContext);
  }

  /**
   * Adds display toggles and grouping options to the bar's "Branches" menu. createMenuBar calls it
   * after complete() and after addRepositoriesMenu.
   */
  public static void addBranchesMenu(final MenuBarModel menuBarModel, final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = menuBarModel.getMenu("Branches");
    menuModel.addAction(Actions.SHOW_REMOTE_BRANCHES, actionContext, menuContext);
    menuModel.addAction(Actions.SHOW_TAGS, actionContext, menuContext);
    menuModel.addAction(Actions.SHOW_STASHES, actionContext, menuContext);
    menuModel.addLabeledAction(Actions.SHOW_REMOTE_BRANCHES_IN_GIT_FLOW_SECTIONS, "Show remote branches in their Git-Flow sections", menuContext);
    menuModel.addLabeledAction(Actions.GROUP_BY_PATH, "Group tags and branches by path-like name (foo/bar)", menuContext);
    // The two leading spaces are part of the label text. They set the three following grouping
    // options visually under GROUP_BY_PATH, so trimming them would flatten the list.
    menuModel.addLabeledAction(Actions.GROUP_EXCEPT_SINGLE_REFS, "  Except for single refs", menuContext);
    menuModel.addLabeledAction(Actions.SHOW_GROUPS_FIRST, "  Show groups first", menuContext);
    menuModel.addLabeledAction(Actions.GROUP_AFTER_LAST_SLASH, "  After last slash", menuContext);
    menuModel.addLabeledAction(Actions.SELECT_OBSOLETE_LOCAL_BRANCHES, "Select Obsolete Local Branches", menuContext);
  }

  /**
   * Built in display order, with separators between groups and the Resolve and LFS submenus placed
   * inline. The Resolve submenu is created locally with a fixed title rather than by a helper.
   */
  public static MenuModel createRepositoryMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.repositoryMenuTitle());
    menuModel.addAction(Actions.ADD_FILES, actionContext, menuContext);
    menuModel.addAction(Actions.TOGGLE_ASSUME_UNCHANGED, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.COMMIT, actionContext, menuContext).setToolbarButton(
        Icons.commit(),
        CommitTexts.title(),
        CommitTexts.description()
    );
    menuModel.addAction(Actions.STAGE, actionContext, menuContext).setToolbarButton(
        Icons.stage(),
        StageTexts.title(),
        StageTexts.description()
    );
    menuModel.addAction(Actions.INDEX_EDITOR, actionContext, menuContext).setToolbarButton(
        Icons.indexEditor(),
        "Index Editor",
        "Edit the Index state of the selected file, e.g. to decide which lines should be staged."
    );
    menuModel.addAction(Actions.UNSTAGE, actionContext, menuContext).setToolbarButton(
        Icons.unstage(),
        UnstageTexts.title(),
        UnstageTexts.description()
    );
    menuModel.addAction(Actions.RENAME_FILE, actionContext, menuContext);
    menuModel.addAction(Actions.MOVE_FILE, actionContext, menuContext);
    menuModel.addAction(Actions.COPY_FILE, actionContext, menuContext);
    menuModel.addAction(Actions.MARK_EXECUTABLE, actionContext, menuContext);
    // The three conflict entries here are separate from the RESOLVE action added further down,
    // which carries its own toolbar button.
    final MenuModel resolveMenu = new MenuModel("Resolve");
    resolveMenu.addLabeledAction(Actions.RESOLVE_TAKE_OURS, "Take Ours", menuContext);
    resolveMenu.addLabeledAction(Actions.RESOLVE_TAKE_THEIRS, "Take Theirs", menuContext);
    resolveMenu.addLabeledAction(Actions.RECREATE_CONFLICT, "Recreate Conflict", menuContext);
    menuModel.addSubmenu(resolveMenu);
    menuModel.addSeparator();
    menuModel.addAction(Actions.DISCARD, actionContext, menuContext).setToolbarButton(
        Icons.discard(),
        DiscardTexts.title(),
        DiscardTexts.description()
    );
    menuModel.addAction(Actions.DELETE_FILES, actionContext, menuContext);
    menuModel.addSeparator();
    // UNDO_LAST_COMMIT and EDIT_LAST_COMMIT share the last-commit icon, so only their titles and
    // tooltips tell the two buttons apart.
    menuModel.addAction(Actions.UNDO_LAST_COMMIT, actionContext, menuContext).setToolbarButton(
        Icons.lastCommit(),
        LastCommitTexts.undoTitle(),
        LastCommitTexts.undoDescription()
    );
    menuModel.addAction(Actions.EDIT_LAST_COMMIT, actionContext, menuContext).setToolbarButton(
        Icons.lastCommit(),
        LastCommitTexts.editTitle(),
        LastCommitTexts.editDescription()
    );
    menuModel.addAction(Actions.SQUASH_COMMITS, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addSubmenu(createLfsMenu(menuContext));
    menuModel.addSeparator();
    menuModel.addAction(Actions.RESOLVE, actionContext, menuContext).setToolbarButton(
        Icons.resolve(),
        ResolveTexts.title(),
        ResolveTexts.description()
    );
    menuModel.addAction(Actions.IGNORE, actionContext, menuContext).setToolbarButton(
        Icons.ignore(),
        IgnoreTexts.title(),
        IgnoreTexts.description()
    );
    menuModel.addAction(Actions.REMOVE, actionContext, menuContext).setToolbarButton(
        Icons.remove(),
        RemoveTexts.title(),
        RemoveTexts.description()
    );
    menuModel.addAction(Actions.TOGGLE_SKIP_WORKTREE, actionContext, menuContext);
    menuModel.addSeparator();
    // SAVE_STASH, APPLY_STASH and DROP_STASH carry toolbar buttons. STASH_SELECTED_FILES and
    // POP_STASH between them are menu-only.
    menuModel.addAction(Actions.SAVE_STASH, actionContext, menuContext).setToolbarButton(
        Icons.saveStash(),
        StashTexts.saveTitle(),
        StashTexts.saveDescription()
    );
    menuModel.addAction(Actions.STASH_SELECTED_FILES, actionContext, menuContext);
    menuModel.addAction(Actions.APPLY_STASH, actionContext, menuContext).setToolbarButton(
        Icons.applyStash(),
        StashTexts.applyTitle(),
        StashTexts.applyDescription()
    );
    menuModel.addAction(Actions.POP_STASH, actionContext, menuContext);
    menuModel.addAction(Actions.DROP_STASH, actionContext, menuContext).setToolbarButton(
        Icons.dropStash(),
        StashTexts.dropTitle(),
        StashTexts.dropDescription()
    );
    menuModel.addSeparator();
    menuModel.addAction(Actions.CLEAN_WORKING_TREE, actionContext, menuContext);
    return menuModel;
  }

  /**
   * PULL and FETCH share the pull icon. PUSH, PUSH_TO and the optional third push entry share the
   * push icon, differing only in texts. Submodule and subtree submenus follow the remote entries.
   */
  public static MenuModel createToolsMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.toolsMenuTitle());
    menuModel.addAction(Actions.PULL, actionContext, menuContext).setToolbarButton(
        Icons.pull(),
        PullTexts.title(),
        PullTexts.description()
    );
    menuModel.addAction(Actions.FETCH, actionContext, menuContext).setToolbarButton(
        Icons.pull(),
        RemoteTexts.fetchTitle(),
        RemoteTexts.fetchDescription()
    );
    menuModel.addAction(Actions.FETCH_MORE, actionContext, menuContext);
    menuModel.addAction(Actions.SYNCHRONIZE, actionContext, menuContext).setToolbarButton(
        Icons.synchronize(),
        SyncTexts.title(),
        SyncTexts.description()
    );
    menuModel.addAction(Actions.PUSH, actionContext, menuContext).setToolbarButton(
        Icons.push(),
        PushTexts.pushTitle(),
        PushTexts.pushDescription()
    );
    menuModel.addAction(Actions.PUSH_TO, actionContext, menuContext).setToolbarButton(
        Icons.push(),
        PushTexts.pushToTitle(),
        PushTexts.pushToDescription()
    );
    // The flag is false by default, which leaves PUSH_TO_GERRIT out of this menu; its value is
    // fixed once the class is loaded.
    if (showPushToGerritInMenu) {
      menuModel.addAction(Actions.PUSH_TO_GERRIT, actionContext, menuContext).setToolbarButton(
          Icons.push(),
          PushTexts.gerritTitle(),
          PushTexts.gerritDescription()
      );
    }
    menuModel.addAction(Actions.PUSH_TAGS, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.ADD_REMOTE, RemoteTexts.addRemoteLabel(), menuContext);
    menuModel.addLabeledAction(Actions.RENAME_REMOTE, RemoteTexts.renameRemoteLabel(), menuContext);
    menuModel.addLabeledAction(Actions.REMOVE_REMOTE, RemoteTexts.removeRemoteLabel(), menuContext);
    menuModel.addSeparator();
    menuModel.addSubmenu(createSubmodulesMenu(menuContext, actionContext));
    menuModel.addSubmenu(createSubtreeMenu(menuContext));
    menuModel.addSeparator();
    menuModel.addAction(Actions.EDIT_REMOTES, actionContext, menuContext);
    // Registered for its label only, without a menu entry.
    menuContext.registerLabel(Actions.SET_REMOTE_URL, RemoteTexts.setRemoteUrlLabel());
    // The label-only registration adds no entry, so the menu runs straight from EDIT_REMOTES to
    // PRUNE_REMOTES.
    menuModel.addAction(Actions.PRUNE_REMOTES, actionContext, menuContext);
    return menuModel;
  }

  /**
   * Labeled entries only, under a fixed title. Install, track and prune carry an ellipsis; lock
   * and unlock do not.
   */
  private static MenuModel createLfsMenu(final MenuContext menuContext) {
    final MenuModel menuModel = new MenuModel("LFS");
    menuModel.addLabeledAction(Actions.LFS_INSTALL, Labels.withEllipsis("Install"), menuContext);
    menuModel.addLabeledAction(Actions.LFS_TRACK, Labels.withEllipsis("Track"), menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.LFS_LOCK, "Lock", menuContext);
    menuModel.addLabeledAction(Actions.LFS_UNLOCK, "Unlock", menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.LFS_PRUNE, Labels.withEllipsis("Prune"), menuContext);
    return menuModel;
  }

  /**
   * Two labeled entries, "Repository" and "User", under a fixed title; no toolbar buttons.
   */
  private static MenuModel createEditGitConfigMenu(final MenuContext menuContext) {
    final MenuModel menuModel = new MenuModel("Edit Git Config");
    menuModel.addLabeledAction(Actions.EDIT_REPOSITORY_GIT_CONFIG, "Repository", menuContext);
    menuModel.addLabeledAction(Actions.EDIT_USER_GIT_CONFIG, "User", menuContext);
    return menuModel;
  }

  /**
   * Every entry goes through addLabeledAction with labels from SubmoduleTexts, except
   * DEACTIVATE_SUBMODULE, whose fixed label gets an ellipsis.
   */
  private static MenuModel createSubmodulesMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.submodulesMenuTitle());
    menuModel.addLabeledAction(Actions.ADD_SUBMODULE, SubmoduleTexts.addLabel(), menuContext);
    menuModel.addLabeledAction(Actions.UPDATE_SUBMODULE, SubmoduleTexts.updateLabel(), menuContext);
    menuModel.addLabeledAction(Actions.INITIALIZE_SUBMODULE, SubmoduleTexts.initializeLabel(), menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.SYNCHRONIZE_SUBMODULE, SubmoduleTexts.synchronizeLabel(), menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.DEACTIVATE_SUBMODULE, Labels.withEllipsis("Deactivate"), menuContext);
    menuModel.addLabeledAction(Actions.REMOVE_SUBMODULE, SubmoduleTexts.removeLabel(), menuContext);
    menuModel.addLabeledAction(Actions.REASSIGN_SUBMODULE, SubmoduleTexts.reassignLabel(), menuContext);
    return menuModel;
  }

  /**
   * Four labeled entries titled through BranchToolTexts. createMainMenu places this submenu
   * between the rebase and bisect submenus.
   */
  private static MenuModel createRepositoryToolsMenu(final MenuContext menuContext) {
    final MenuModel menuModel = new MenuModel(BranchToolTexts.title());
    menuModel.addLabeledAction(Actions.RESET_BRANCH, BranchToolTexts.resetLabel(), menuContext);
    menuModel.addLabeledAction(Actions.COPY_BRANCH, BranchToolTexts.copyLabel(), menuContext);
    menuModel.addLabeledAction(Actions.SWITCH_BRANCH, BranchToolTexts.switchLabel(), menuContext);
    menuModel.addLabeledAction(Actions.COMPARE_BRANCHES, BranchToolTexts.compareLabel(), menuContext);
    return menuModel;
  }

  /**
   * Package-private, and its four entries take their ids from Commands rather than Actions, with
   * fixed labels.
   */
  static MenuModel createBisectMenu(final MenuContext menuContext) {
    final MenuModel menuModel = new MenuModel("Bisect");
    menuModel.addLabeledAction(Commands.BISECT, "Start", menuContext);
    menuModel.addLabeledAction(Commands.BISECT_GOOD, "Good", menuContext);
    menuModel.addLabeledAction(Commands.BISECT_BAD, "Bad", menuContext);
    menuModel.addLabeledAction(Commands.BISECT_RESET, "Reset", menuContext);
    return menuModel;
  }

  /**
   * GIT_FLOW heads the menu with its own toolbar button. The feature and hotfix start and finish
   * entries also carry buttons, titled only "Start" or "Finish" and told apart by icon and
   * tooltip. Release, support-branch and configure entries are menu-only.
   */
  private static MenuModel createGitFlowMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel("Git-Flow");
    menuModel.addAction(Actions.GIT_FLOW, actionContext, menuContext).setToolbarButton(
        Icons.gitFlowStart(),
        "Git-Flow",
        "Start or finish a new Git-Flow feature."
    );
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.START_FEATURE, Labels.withEllipsis("Start Feature"), menuContext).setToolbarButton(
        Icons.gitFlowStart(),
        "Start",
        "Start a new Git-Flow feature."
    );
    menuModel.addLabeledAction(Actions.INTEGRATE_DEVELOP, Labels.withEllipsis("Integrate Develop"), menuContext).setToolbarButton(
        Icons.gitFlowIntegrate(),
        "Integrate",
        "Integrate new base commits into a Git-Flow feature."
    );
    menuModel.addLabeledAction(Actions.FINISH_FEATURE, Labels.withEllipsis("Finish Feature"), menuContext).setToolbarButton(
        Icons.gitFlowFinish(),
        "Finish",
        "Finish a Git-Flow feature."
    );
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.START_HOTFIX, Labels.withEllipsis("Start Hotfix"), menuContext).setToolbarButton(
        Icons.hotfixStart(),
        "Start",
        "Start a new Git-Flow hotfix."
    );
    menuModel.addLabeledAction(Actions.FINISH_HOTFIX, Labels.withEllipsis("Finish Hotfix"), menuContext).setToolbarButton(
        Icons.hotfixFinish(),
        "Finish",
        "Finish a Git-Flow hotfix."
    );
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.START_RELEASE, Labels.withEllipsis("Start Release"), menuContext);
    menuModel.addLabeledAction(Actions.FINISH_RELEASE, Labels.withEllipsis("Finish Release"), menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.START_SUPPORT_BRANCH, Labels.withEllipsis("Start Support Branch"), menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.CONFIGURE_GIT_FLOW, Labels.withEllipsis("Configure"), menuContext);
    return menuModel;
  }

  /**
   * REBASE carries the toolbar button. Continue, step and skip get labels from RebaseTexts, while
   * abort, interactive, onto and settings go through addAction.
   */
  private static MenuModel createRebaseMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel("Rebase");
    menuModel.addAction(Actions.REBASE, actionContext, menuContext).setToolbarButton(
        Icons.rebase(),
        RebaseTexts.rebaseMenuName(),
        RebaseTexts.rebaseToHeadDescription()
    );
    menuModel.addLabeledAction(Actions.CONTINUE_REBASE, RebaseTexts.continueLabel(), menuContext);
    menuModel.addLabeledAction(Actions.STEP_REBASE, RebaseTexts.stepLabel(), menuContext);
    menuModel.addLabeledAction(Actions.SKIP_REBASE, RebaseTexts.skipLabel(), menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.ABORT_REBASE, actionContext, menuContext);
    menuModel.addAction(Actions.REBASE_INTERACTIVE, actionContext, menuContext);
    menuModel.addAction(Actions.REBASE_ONTO, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.REBASE_SETTINGS, actionContext, menuContext);
    return menuModel;
  }

  /**
   * Labels come from SubtreeTexts. Separators split add, then pull, merge and split, then push.
   */
  private static MenuModel createSubtreeMenu(final MenuContext menuContext) {
    final MenuModel menuModel = new MenuModel("Subtree");
    menuModel.addLabeledAction(Actions.ADD_SUBTREE, SubtreeTexts.addLabel(), menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.PULL_SUBTREE, SubtreeTexts.pullLabel(), menuContext);
    menuModel.addLabeledAction(Actions.MERGE_SUBTREE, SubtreeTexts.mergeLabel(), menuContext);
    menuModel.addLabeledAction(Actions.SPLIT_SUBTREE, SubtreeTexts.splitLabel(), menuContext);
    menuModel.addSeparator();
    menuModel.addLabeledAction(Actions.PUSH_SUBTREE, SubtreeTexts.pushLabel(), menuContext);
    return menuModel;
  }

  /**
   * Holds help, support, log-file and license entries. CHECK_FOR_UPDATES and ABOUT are added only
   * off Mac.
   */
  public static MenuModel createHistoryMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.historyMenuTitle());
    menuModel.addAction(HelpActions.CONTENTS, actionContext, menuContext);
    menuModel.addAction(Actions.SHOW_TIPS, actionContext, menuContext);
    menuModel.addAction(Actions.SHOW_WHATS_NEW, actionContext, menuContext);
    menuModel.addAction(Actions.CONTACT_SUPPORT, actionContext, menuContext);
    menuModel.addAction(Actions.SEND_FEEDBACK, actionContext, menuContext);
    menuModel.addAction(Actions.REGISTER, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.EXPORT_SUPPORT_INFO, actionContext, menuContext);
    menuModel.addAction(Actions.SHOW_LOG_FILE, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.SHOW_LICENSES, actionContext, menuContext);
    if (!OsType.isMac()) {
      menuModel.addAction(Actions.CHECK_FOR_UPDATES, actionContext, menuContext);
      menuModel.addAction(Actions.ABOUT, actionContext, menuContext);
    }
    return menuModel;
  }

  /**
   * Holds only debug actions. With DebugFlags disabled the menu comes back with no entries, yet
   * createMenuBar still adds it to the bar. The extended flag is read only inside the enabled
   * branch, so on its own it adds nothing. With debugging enabled and extended false, the menu
   * holds seven actions in three groups.
   */
  public static MenuModel createViewMenu(final MenuContext menuContext, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.viewMenuTitle());
    if (DebugFlags.isEnabled()) {
      menuModel.addAction(Actions.DEBUG_DUMP_THREADS, actionContext, menuContext);
      menuModel.addAction(Actions.DEBUG_RUN_GARBAGE_COLLECTION, actionContext, menuContext);
      menuModel.addAction(Actions.DEBUG_SHOW_MEMORY, actionContext, menuContext);
      menuModel.addSeparator();
      menuModel.addAction(Actions.DEBUG_THROW_EXCEPTION, actionContext, menuContext);
      menuModel.addAction(Actions.DEBUG_THROW_ERROR, actionContext, menuContext);
      menuModel.addSeparator();
      menuModel.addAction(Actions.DEBUG_SHOW_PROPERTIES, actionContext, menuContext);
      menuModel.addAction(Actions.DEBUG_OPEN_SETTINGS_DIRECTORY, actionContext, menuContext);
      if (DebugFlags.extended) {
        menuModel.addSeparator();
        menuModel.addAction(Actions.DEBUG_SHOW_NOTIFICATION, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_SHOW_ERROR_DIALOG, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_SHOW_WARNING_DIALOG, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_SHOW_INFO_DIALOG, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_SHOW_QUESTION_DIALOG, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_SHOW_PROGRESS_DIALOG, actionContext, menuContext);
        menuModel.addSeparator();
        menuModel.addAction(Actions.DEBUG_SHOW_ICONS, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_CLEAR_CACHES, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_RELOAD_THEME, actionContext, menuContext);
        menuModel.addSeparator();
        menuModel.addAction(Actions.DEBUG_LOG_FOCUS, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_LOG_EVENTS, actionContext, menuContext);
        menuModel.addAction(Actions.DEBUG_LOG_REPAINTS, actionContext, menuContext);
        menuModel.addSeparator();
        menuModel.addAction(Actions.DEBUG_RESTART, actionContext, menuContext);
      }
    }
    return menuModel;
  }

  /**
   * Starts with the Git-Flow submenu, then checkout, the merge family with the rebase, branch
   * tools and bisect submenus, ref management, history and patch entries. Every submenu is built
   * fresh on each call.
   */
  public static MenuModel createMainMenu(final MenuContext menuContext, final boolean hideLog, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.mainMenuTitle());
    menuModel.addSubmenu(createGitFlowMenu(menuContext, actionContext));
    menuModel.addAction(Actions.CHECKOUT, actionContext, menuContext).setToolbarButton(
        Icons.checkout(),
        CheckoutTexts.title(),
        CheckoutTexts.description()
    );
    menuModel.addSeparator();
    menuModel.addAction(Actions.MERGE, actionContext, menuContext).setToolbarButton(
        Icons.merge(),
        MergeTexts.title(),
        MergeTexts.description()
    );
    menuModel.addAction(Actions.CHERRY_PICK, actionContext, menuContext).setToolbarButton(
        Icons.cherryPick(),
        CherryPickTexts.title(),
        CherryPickTexts.description()
    );
    menuModel.addAction(Actions.REVERT, actionContext, menuContext).setToolbarButton(
        Icons.revert(),
        RevertTexts.title(),
        RevertTexts.description()
    );
    menuModel.addSubmenu(createRebaseMenu(menuContext, actionContext));
    menuModel.addSubmenu(createRepositoryToolsMenu(menuContext));
    menuModel.addSubmenu(createBisectMenu(menuContext));
    menuModel.addLabeledAction(Actions.ABORT_MERGE, MergeTexts.abortLabel(), menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.ADD_BRANCH, actionContext, menuContext).setToolbarButton(
        Icons.addBranch(),
        BranchTexts.addBranchTitle(),
        BranchTexts.addBranchDescription()
    );
    menuModel.addAction(Actions.ADD_TAG, actionContext, menuContext).setToolbarButton(
        Icons.addTag(),
        BranchTexts.addTagTitle(),
        BranchTexts.addTagDescription()
    );
    menuModel.addLabeledAction(Actions.RENAME_REF, BranchTexts.renameLabel(), menuContext);
    menuModel.addLabeledAction(Actions.DELETE_REF, BranchTexts.deleteLabel(), menuContext);
    menuModel.addLabeledAction(Actions.SET_TRACKING, BranchTexts.setTrackingLabel(), menuContext);
    menuModel.addSeparator();
    // When hideLog is true, LOG_BRANCH and LOG_FILE are added. configureMenuVisibility, given
    // hideLog true, instead drops the LOG toolbar button. createMenuBar passes false, so the bar's
    // main menu lacks these two entries.
    if (hideLog) {
      menuModel.addAction(Actions.LOG_BRANCH, actionContext, menuContext);
      menuModel.addAction(Actions.LOG_FILE, actionContext, menuContext);
    }
    menuModel.addAction(Actions.SHOW_REFLOG, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.CREATE_PATCH, actionContext, menuContext);
    menuModel.addAction(Actions.APPLY_PATCH, actionContext, menuContext);
    return menuModel;
  }

  /**
   * fromWorkingTree changes only the OPEN_FILE label; every other entry and toolbar button is the
   * same either way.
   */
  public static MenuModel createOpenMenu(final MenuContext menuContext,
                                         final boolean fromWorkingTree, final ActionContext actionContext) {
    final MenuModel menuModel = new MenuModel(MenuTitles.openMenuTitle());

    // True picks the fixed "Open from Working Tree" label; false asks OpenFileTexts for its label.
    final String label = fromWorkingTree ? "Open from Working Tree" : OpenFileTexts.openLabel();

    menuModel.addLabeledAction(Actions.OPEN_FILE, label, menuContext);
    menuModel.addAction(Actions.COMPARE, actionContext, menuContext).setToolbarButton(
        Icons.compare(),
        CompareTexts.title(),
        CompareTexts.description()
    );
    menuModel.addAction(Actions.COMPARE_WITH_REVISION, actionContext, menuContext);
    menuModel.addAction(Actions.SHOW_FILE_HISTORY, actionContext, menuContext);
    menuModel.addSeparator();
    menuModel.addAction(Actions.CONFLICT_SOLVER, actionContext, menuContext).setToolbarButton(
        Icons.conflictSolver(),
        "Conflict Solver",
        "Open the Conflict Solver (or configured external merge tool) to resolve conflicts."
    );
    menuModel.addAction(Actions.LOG_SELECTION, actionContext, menuContext).setToolbarButton(
        Icons.log(),
        "Log Selection",
        LogTexts.selectionDescription()
    );
    menuModel.addAction(Actions.BLAME, actionContext, menuContext).setToolbarButton(
        Icons.blame(),
        QueryTexts.blameTitle(),
        QueryTexts.blameDescription()
    );
    menuModel.addAction(Actions.INVESTIGATE, actionContext, menuContext).setToolbarButton(
        Icons.investigate(),
        QueryTexts.investigateTitle(),
        QueryTexts.investigateDescription()
    );
    return menuModel;
  }

  /**
   * Clears the given toolbar first and then refills it, so repeated calls never pile up buttons.
   * Two flags choose the optional parts: hasRepository adds a gap and DISCARD after PUSH, and
   * hideLog false adds LOG before BLAME. With hideLog false and hasRepository true the toolbar
   * ends with 16 buttons; with hideLog true and hasRepository false, 14. It acts on the toolbar
   * passed in, never on a builder's own.
   */
  public static void configureMenuVisibility(final boolean hideLog,
                                             final boolean hasRepository,
                                             final ToolbarModel toolbarModel) {
    toolbarModel.clear();
    toolbarModel.addButton(Actions.PULL);
    toolbarModel.addButton(Actions.SYNCHRONIZE);
    toolbarModel.addButton(Actions.PUSH);
    if (hasRepository) {
      toolbarModel.addGap(false);
      toolbarModel.addButton(Actions.DISCARD);
    }
    toolbarModel.addGap(true);
    toolbarModel.addButton(Actions.COMMIT);
    toolbarModel.addButton(Actions.INDEX_EDITOR);
    toolbarModel.addButton(Actions.STAGE);
    toolbarModel.addGap(false);
    toolbarModel.addButton(Actions.RESOLVE);
    toolbarModel.addGap(false);
    toolbarModel.addButton(Actions.SAVE_STASH);
    toolbarModel.addButton(Actions.APPLY_STASH);
    toolbarModel.addGap(true);
    if (!hideLog) {
      toolbarModel.addButton(Actions.LOG);
    }
    toolbarModel.addButton(Actions.BLAME);
    toolbarModel.addButton(Actions.INVESTIGATE);
    toolbarModel.addGap(true);
    toolbarModel.addButton(Actions.GIT_FLOW);
    toolbarModel.addGap(false);
    toolbarModel.addButton(Actions.MERGE);
    toolbarModel.addButton(Actions.REBASE);
  }
}

/*
 * Builds the menus the Log window shares with other windows as menu models, with every action
 * bound to the same action and menu contexts passed in. The create methods return a new titled
 * menu for the caller to place on its bar. The add methods instead build a submenu and attach it
 * under the bar's Commits menu, so that menu must be on the bar first. The withToolbar flag lets
 * the same call also give chosen items a toolbar icon and description.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menus of the Log window that it has in common with the other windows.
 */
public final class SharedMenus {
	private SharedMenus() {
	}

	@NotNull
	public static MenuModel createRepositoryMenu(@NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.repository());
		menu.addAction(GitActions.openRepository, actionContext, menuContext);
		menu.addAction(GitActions.showInFileManager, actionContext, menuContext);
		return menu;
	}

	@NotNull
	public static MenuModel createEditMenu(@NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.edit());
		menu.addAction(GitActions.copy, actionContext, menuContext);
		menu.addAction(GitActions.selectAll, actionContext, menuContext);
		// The separator sets the clipboard and selection items apart from Find.
		menu.addSeparator();
		menu.addAction(GitActions.find, actionContext, menuContext);
		return menu;
	}

	@NotNull
	public static MenuModel createBranchMenu(@NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.branch());
		menu.addAction(GitActions.checkout, actionContext, menuContext);
		// The separator sets checkout apart from the actions that add, rename and delete branches.
		menu.addSeparator();
		menu.addAction(GitActions.addBranch, actionContext, menuContext);
		menu.addAction(GitActions.renameBranch, actionContext, menuContext);
		menu.addAction(GitActions.deleteBranch, actionContext, menuContext);
		return menu;
	}

	@NotNull
	public static MenuModel createCommitMenu(@NotNull MenuContext menuContext, boolean withToolbar, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.commit());
		// The commit item is kept so that its toolbar icon can be set once the whole menu is
		// built; amend gets no toolbar icon.
		MenuAction commit = menu.addAction(GitActions.commit, actionContext, menuContext);
		menu.addAction(GitActions.amendCommit, actionContext, menuContext);
		if (withToolbar) {
			commit.setToolbarIcon(Icons.commit(), CommitTexts.description());
		}
		return menu;
	}

	@NotNull
	public static MenuModel createStashMenu(@NotNull MenuContext menuContext, boolean withToolbar, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.stash());
		// Save and apply are kept for their toolbar icons; drop is only ever in the menu.
		MenuAction save = menu.addAction(GitActions.saveStash, actionContext, menuContext);
		MenuAction apply = menu.addAction(GitActions.applyStash, actionContext, menuContext);
		menu.addAction(GitActions.dropStash, actionContext, menuContext);
		if (withToolbar) {
			save.setToolbarIcon(Icons.saveStash(), StashTexts.saveDescription());
			apply.setToolbarIcon(Icons.applyStash(), StashTexts.applyDescription());
		}
		return menu;
	}

	@NotNull
	public static MenuModel createOptionsMenu(@NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.options());
		menu.addAction(GitActions.preferences, actionContext, menuContext);
		return menu;
	}

	@NotNull
	public static MenuModel createHelpMenu(@NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.help());
		menu.addAction(HelpActions.CONTENTS, actionContext, menuContext);
		// About is added on every system except macOS, so the Help menu there holds only the
		// contents item.
		if (!OsType.isMac()) {
			menu.addAction(GitActions.about, actionContext, menuContext);
		}
		return menu;
	}

	/**
	 * The submenu is attached to the bar's Commits menu, looked up by its title, so that menu must
	 * already be on the bar when this is called.
	 */
	public static void addQueryMenu(@NotNull MenuBarModel menuBar, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.query());
		menu.addAction(GitActions.blame, actionContext, menuContext);
		menu.addAction(GitActions.investigate, actionContext, menuContext);
		menuBar.getMenu(MenuTitles.commits()).addSubmenu(menu);
	}

	public static void addMergeMenu(@NotNull MenuBarModel menuBar, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.merge());
		menu.addAction(GitActions.merge, actionContext, menuContext);
		menu.addAction(GitActions.rebase, actionContext, menuContext);
		// Merge and rebase come first; the separator sets apart cherry-pick and revert, which
		// apply single commits.
		menu.addSeparator();
		menu.addAction(GitActions.cherryPick, actionContext, menuContext);
		menu.addAction(GitActions.revert, actionContext, menuContext);
		menuBar.getMenu(MenuTitles.commits()).addSubmenu(menu);
	}

	public static void addTagMenu(@NotNull MenuBarModel menuBar, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		MenuModel menu = new MenuModel(MenuTitles.tag());
		menu.addAction(GitActions.addTag, actionContext, menuContext);
		menu.addAction(GitActions.deleteTag, actionContext, menuContext);
		// Like the query and merge submenus, the tag submenu is appended to the Commits menu, so
		// the order of the add calls is the order of the submenus.
		menuBar.getMenu(MenuTitles.commits()).addSubmenu(menu);
	}

	/**
	 * The item ends with a separator, so whatever the caller adds next is set apart from the main
	 * window item.
	 */
	public static void addWindowItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(GitActions.showMainWindow, actionContext, menuContext);
		menu.addSeparator();
	}
}

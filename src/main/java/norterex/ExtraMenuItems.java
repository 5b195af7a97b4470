/*
 * Adds items beyond the basic set to the main window's menus: a flat-files option to the view
 * options and a new-window item to the window menu.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu items of the main window beyond the basic set.
 */
public final class ExtraMenuItems {
	public static final ActionId HOSTING_PROVIDERS = new ActionId("hostingProviders");

	private ExtraMenuItems() {
	}

	public static void addViewOptions(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		// The separator sets the flat-files option apart from the view options added before it.
		menu.addSeparator();
		menu.addAction(Actions.SHOW_FILES_FLAT, actionContext, menuContext);
	}

	public static void addWindowItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(Actions.NEW_WINDOW, actionContext, menuContext);
	}
}

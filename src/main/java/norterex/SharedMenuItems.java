/*
 * Static helpers that append fixed groups of actions to a menu the caller already holds, each
 * bound to the given action and menu contexts; they add no separators, so the caller places the
 * groups and any breaks between them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Menu items that several menus of the main window share.
 */
public final class SharedMenuItems {
	private SharedMenuItems() {
	}

	/**
	 * Items are appended after whatever the menu already holds, in the order listed.
	 */
	public static void addLayoutItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(Actions.SHOW_TOOLBAR, actionContext, menuContext);
		menu.addAction(Actions.TOGGLE_FULL_SCREEN, actionContext, menuContext);
	}

	public static void addDiffItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(Actions.IGNORE_WHITESPACE, actionContext, menuContext);
		menu.addAction(Actions.NEXT_CHANGE, actionContext, menuContext);
		menu.addAction(Actions.PREVIOUS_CHANGE, actionContext, menuContext);
	}

	public static void addTextItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(Actions.COPY_TEXT, actionContext, menuContext);
		menu.addAction(Actions.FIND_IN_TEXT, actionContext, menuContext);
	}
}

/*
 * Appends actions from GitActions to a menu model in a fixed order. The layout items come after a
 * separator, vertical before horizontal; the window items, maximize then full screen, get no
 * separator.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's menu items for its layout.
 */
public final class LayoutMenus {
	private LayoutMenus() {
	}

	public static void addLayoutItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addSeparator();
		menu.addAction(GitActions.layoutVertical, actionContext, menuContext);
		menu.addAction(GitActions.layoutHorizontal, actionContext, menuContext);
	}

	public static void addWindowItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(GitActions.maximize, actionContext, menuContext);
		menu.addAction(GitActions.fullScreen, actionContext, menuContext);
	}
}

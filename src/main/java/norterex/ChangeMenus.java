/*
 * Adds fixed pairs of Log window actions to a menu model, one group per method, passing the same
 * action and menu contexts to every added item.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's menu items for the changes of the selected commit.
 */
public final class ChangeMenus {
	private ChangeMenus() {
	}

	/**
	 * Each method adds its two actions in a fixed order, and the caller chooses which groups a
	 * given menu receives.
	 */
	public static void addViewItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(GitActions.ignoreWhitespace, actionContext, menuContext);
		menu.addAction(GitActions.showLineNumbers, actionContext, menuContext);
	}

	public static void addChangeItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(GitActions.discardChanges, actionContext, menuContext);
		menu.addAction(GitActions.revertChanges, actionContext, menuContext);
	}

	public static void addStageItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(GitActions.stageChanges, actionContext, menuContext);
		menu.addAction(GitActions.unstageChanges, actionContext, menuContext);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a submenu for an action whose items are only known when the menu is shown; its group id is
 * the action's id.
 */
public final class SubmenuBuilder {
	private SubmenuBuilder() {
	}

	public static void addSubmenu(@NotNull ActionId id, @NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		CheckableAction action = actionContext.getAction(id);
		String title = action != null && action.getTitle() != null ? action.getTitle() : Labels.fromId(id);
		menuContext.registerLabel(id, title);
		MenuModel submenu = new MenuModel(title);
		submenu.setId(id.toString());
		menu.addSubmenu(submenu);
	}
}

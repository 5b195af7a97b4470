package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The filter items of a menu: the filter action and the one that clears the filter.
 */
public final class FilterMenuItems {
	private FilterMenuItems() {
	}

	public static void addTo(@NotNull ActionId filterId, @NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(filterId, actionContext, menuContext);
		menu.addAction(Actions.CLEAR_FILTER, actionContext, menuContext);
	}
}

/*
 * Adds the display options of text views to a menu in a fixed order (line numbers, whitespace,
 * line wrap), each bound to the given contexts.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu items of a text view's display options.
 */
public final class TextViewMenuItems {
	private TextViewMenuItems() {
	}

	public static void addTo(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(Actions.SHOW_LINE_NUMBERS, actionContext, menuContext);
		menu.addAction(Actions.SHOW_WHITESPACE, actionContext, menuContext);
		menu.addAction(Actions.WRAP_LINES, actionContext, menuContext);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Log window's menu items that open a file.
 */
public final class FileMenus {
	private FileMenus() {
	}

	public static void addOpenItems(@NotNull MenuModel menu, @NotNull MenuContext menuContext, @NotNull ActionContext actionContext) {
		menu.addAction(GitActions.openInEditor, actionContext, menuContext);
		menu.addAction(GitActions.showInFileManager, actionContext, menuContext);
	}
}

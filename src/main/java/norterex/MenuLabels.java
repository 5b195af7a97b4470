package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Names the menu items of a window's actions by their path, such as "Repository > Commit".
 */
final class MenuLabels {
	static final String PATH_SEPARATOR = " > ";

	private MenuLabels() {
	}

	/**
	 * Maps each action id to the path of its first menu item in the window's menus; an action that
	 * only has a registered label maps to that label.
	 */
	@NotNull
	static Map<ActionId, String> collect(@NotNull MenuBarModel menuBar, @NotNull MenuContext menuContext, @NotNull String window) {
		Map<ActionId, String> names = new HashMap<>();
		for (MenuModel menu : menuBar.getAllMenus()) {
			List<String> path = new ArrayList<>();
			path.add(menu.getTitle());
			menu.accept(new PathCollector(path, names));
		}
		menuContext.getLabels().forEach(names::putIfAbsent);
		return names;
	}

	private static final class PathCollector extends MenuVisitor {
		private final List<String> path;
		private final Map<ActionId, String> names;

		PathCollector(List<String> path, Map<ActionId, String> names) {
			this.path = path;
			this.names = names;
		}

		@Override
		protected void visitSeparator() {
		}

		@Override
		protected void visitAction(@NotNull MenuAction action) {
			names.putIfAbsent(action.getActionId(), String.join(PATH_SEPARATOR, path) + PATH_SEPARATOR + action.getLabel());
		}

		@Override
		protected void visitSubmenu(@NotNull MenuModel submenu) {
			List<String> subPath = new ArrayList<>(path);
			subPath.add(submenu.getTitle());
			submenu.accept(new PathCollector(subPath, names));
		}
	}
}

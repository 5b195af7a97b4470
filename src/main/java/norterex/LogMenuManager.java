package norterex;

import org.eclipse.swt.widgets.Decorations;
import org.jetbrains.annotations.NotNull;

/**
 * Installs a Log window's menu bar: the Log menus, with the window's tools in the Tools menu.
 */
public final class LogMenuManager {
	@NotNull
	private final LogMenuBuilder menuBuilder;

	public LogMenuManager(@NotNull LogMenuBuilder menuBuilder) {
		this.menuBuilder = menuBuilder;
	}

	void install(@NotNull ActionSource actions, @NotNull ToolBarFactory toolsMenu, @NotNull LogHost window) {
		this.menuBuilder.populateToolsMenu(actions, toolsMenu.getToolsItems(), new ToolsMenuSource() {
			@Override
			public void collectTools(@NotNull MenuRegistry registry) {
				// the Log window's menus have no group besides the tools
			}

			@NotNull
			@Override
			public Decorations getWindow() {
				return window.getShell();
			}
		});
	}
}

package norterex;

import java.util.List;

import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

/**
 * The context menu of a Log graph: the commit actions' entries, run with the window's actions.
 */
final class GraphMenu {
	@NotNull
	private final MenuModel menu;
	@NotNull
	private final ButtonProvider actions;

	GraphMenu(@NotNull MenuModel menu, @NotNull ButtonProvider actions) {
		this.menu = menu;
		this.actions = actions;
	}

	void fill(@NotNull Menu popup) {
		MenuPopup.fill(popup, List.of(this.menu), this.actions);
	}
}

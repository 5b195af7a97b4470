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
	@NotNull
	private final Runnable refresh;

	GraphMenu(@NotNull MenuModel menu, @NotNull ButtonProvider actions, @NotNull Runnable refresh) {
		this.menu = menu;
		this.actions = actions;
		this.refresh = refresh;
	}

	void fill(@NotNull Menu popup) {
		this.refresh.run();
		MenuPopup.fill(popup, List.of(this.menu), this.actions);
	}
}

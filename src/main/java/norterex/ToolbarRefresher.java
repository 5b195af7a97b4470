package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a Log window's toolbar in line with the toolbar settings: the buttons the user chose, where the toolbar
 * was customized, else the default buttons without the Log's own. As the window's action, performing it does the same.
 */
final class ToolbarRefresher extends CheckableAction implements ResourceReleaser, ToolbarUpdater {
	@NotNull
	private final ToolbarModel toolbar;

	ToolbarRefresher(@NotNull ToolbarModel toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void refresh() {
		final List<ActionId> buttons = ToolbarSettings.load("settings.log.toolbar");
		if (buttons == null) {
			MainMenuBuilder.configureMenuVisibility(true, true, this.toolbar);
			return;
		}
		this.toolbar.clear();
		buttons.forEach(this.toolbar::addButton);
	}

	@Override
	protected void execute() {
		update();
	}
}

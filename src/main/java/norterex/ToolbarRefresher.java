package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a Log window's toolbar in line with the toolbar settings: the buttons the user chose, where the toolbar
 * was customized.
 */
final class ToolbarRefresher implements ResourceReleaser, ToolbarUpdater {
	@NotNull
	private final ToolbarModel toolbar;

	ToolbarRefresher(@NotNull ToolbarModel toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void refresh() {
		final List<ActionId> buttons = ToolbarSettings.load("settings.log.toolbar");
		if (buttons == null) {
			return;
		}
		this.toolbar.clear();
		buttons.forEach(this.toolbar::addButton);
	}

	@Override
	public void update() {
		refresh();
	}
}

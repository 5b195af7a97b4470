package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Keeps a window's toolbar in line with the toolbar settings: the buttons the user chose, where the toolbar
 * was customized, else the default buttons (a Log window's without the Log's own). As the window's action,
 * performing it does the same.
 */
final class ToolbarRefresher extends CheckableAction implements ResourceReleaser, ToolbarUpdater {
	@NotNull
	private final ToolbarModel toolbar;
	@NotNull
	private final String key;
	private final boolean log;

	ToolbarRefresher(@NotNull ToolbarModel toolbar) {
		this(toolbar, "settings.log.toolbar", true);
	}

	/**
	 * @param log whether the toolbar is a Log window's, whose default buttons leave out the Log's own
	 */
	ToolbarRefresher(@NotNull ToolbarModel toolbar, @NotNull String key, boolean log) {
		this.toolbar = toolbar;
		this.key = key;
		this.log = log;
	}

	@Override
	public void refresh() {
		final List<ActionId> buttons = ToolbarSettings.load(this.key);
		if (buttons == null) {
			MainMenuBuilder.configureMenuVisibility(this.log, true, this.toolbar);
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

package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commands of the menus and the toolbar: the toolbar can hold the buttons of the Log's default toolbar.
 */
public final class MenuService implements MenuCommands, MenuCommandsBuilder {
	@NotNull
	public MenuCommands getMenuCommands() {
		return this;
	}

	@NotNull
	@Override
	public MenuCommandsBuilder getBuilder() {
		return this;
	}

	@NotNull
	@Override
	public List<ActionId> getToolbarCommands() {
		final ToolbarModel defaults = new ToolbarModel();
		LogToolbar.fill(defaults);
		return defaults.getButtons();
	}

	/**
	 * The menus of the project window's panels.
	 */
	@NotNull
	public ProjectActions getProjectActions() {
		return new ProjectActions();
	}
}

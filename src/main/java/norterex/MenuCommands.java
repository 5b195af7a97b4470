package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commands the menus and the toolbar offer.
 */
public interface MenuCommands {
	/**
	 * Whether the menus show the extended set of commands; the system property {@code menu.extended}.
	 */
	boolean extendedMenu = EnvDefaults.getBoolean("menu.extended", false);

	@NotNull
	MenuCommandsBuilder getBuilder();

	/**
	 * The keys of the commands the toolbar can hold, in their order.
	 */
	@NotNull
	List<ActionId> getToolbarCommands();
}

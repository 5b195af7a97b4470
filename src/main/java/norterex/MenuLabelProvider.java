package norterex;

import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;

/**
 * The labels the menus show for the commands of a window: the words of each command's key.
 */
final class MenuLabelProvider {
	@NotNull
	private final CommandSet commands;

	MenuLabelProvider(@NotNull CommandSet commands, @NotNull MenuCommandsBuilder builder, @NotNull LocaleSource localeSource) {
		this.commands = commands;
	}

	/**
	 * The window's visible commands by their labels, in the order of the labels.
	 */
	@NotNull
	Map<String, Command> getLabeledCommands() {
		final Map<String, Command> labeled = new TreeMap<>();
		for (ActionId key : commands.getKeys()) {
			final Command command = commands.getCommand(key);
			if (command != null && command.isVisible()) {
				labeled.put(Labels.fromId(key), command);
			}
		}
		return labeled;
	}
}

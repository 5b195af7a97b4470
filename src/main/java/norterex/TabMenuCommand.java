/*
 * A menu whose entries are the window's next-tab and previous-tab commands, keyed by their labels.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The menu that switches between the window's tabs.
 */
final class TabMenuCommand extends CommandMenu {
	/**
	 * LinkedHashMap keeps insertion order, so Next Tab comes before Previous Tab when iterated.
	 */
	private final Map<String, Command> commands = new LinkedHashMap<>();

	TabMenuCommand(@NotNull ActionContext applyContext, @NotNull TabInfo tabInfo, @NotNull ServiceContext mainContext) {
		commands.put("Next Tab", tabInfo.getNextTabAction());
		commands.put("Previous Tab", tabInfo.getPreviousTabAction());
	}

	@NotNull
	@Override
	protected Map<String, Command> getCommands() {
		return commands;
	}
}

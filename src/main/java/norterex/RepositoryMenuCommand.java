/*
 * Gathers the nine repository-list commands it is given into a map keyed by their menu labels, and
 * hands that map to CommandMenu as its commands.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The menu of the commands on the window's list of repositories.
 */
final class RepositoryMenuCommand extends CommandMenu {
	/**
	 * A LinkedHashMap keeps insertion order, so the labels come out in the order they are put
	 * below.
	 */
	private final Map<String, Command> commands = new LinkedHashMap<>();

	RepositoryMenuCommand(@NotNull ActionContext applyContext, @NotNull Command add, @NotNull Command remove, @NotNull Command rename,
	                      @NotNull Command moveUp, @NotNull Command moveDown, @NotNull Command refresh, @NotNull Command switchRepository,
	                      @NotNull Command refreshActive, @NotNull Command switchGroup) {
		// Each label must be unique, as putting a label again would replace the earlier command.
		commands.put("Add Repository", add);
		commands.put("Remove Repository", remove);
		commands.put("Rename Repository", rename);
		commands.put("Move Up", moveUp);
		commands.put("Move Down", moveDown);
		commands.put("Refresh Repositories", refresh);
		commands.put("Switch Repository", switchRepository);
		commands.put("Refresh Active Repository", refreshActive);
		commands.put("Move to Group", switchGroup);
	}

	@NotNull
	@Override
	protected Map<String, Command> getCommands() {
		return commands;
	}
}

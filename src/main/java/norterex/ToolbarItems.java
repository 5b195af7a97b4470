package norterex;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * The commands of a window's toolbar search: quick access, a menu of all the window's commands, and the window's own
 * search for a command.
 */
final class ToolbarItems {
	@NotNull
	private final List<Command> actions;

	private ToolbarItems(@NotNull List<Command> actions) {
		this.actions = actions;
	}

	@NotNull
	static ToolbarItems create(@NotNull MenuLabelProvider labels, @NotNull ActionContext applyContext, @NotNull RepositoryPanel panel,
	                           @NotNull ParentWindow host, @NotNull ServiceContext mainContext) {
		final Command quickAccess = new CommandMenu() {
			@NotNull
			@Override
			protected Map<String, Command> getCommands() {
				return labels.getLabeledCommands();
			}
		};
		final Command findCommand = new ForwardingCommand(applyContext, SearchCommands.FIND_COMMAND) {
		};
		return new ToolbarItems(List.of(quickAccess, findCommand));
	}

	/**
	 * The command at the position: 0 quick access, 1 the search for a command.
	 */
	@NotNull
	Command getAction(int index) {
		return actions.get(index);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the changes view of the window, by the window's own action.
 */
final class ShowChangesViewCommand extends ForwardingCommand {
	ShowChangesViewCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.SHOW_CHANGES);
	}
}

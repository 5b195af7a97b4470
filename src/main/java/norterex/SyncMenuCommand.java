package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item that synchronizes the repository with its remote, by the window's own action.
 */
final class SyncMenuCommand extends ForwardingCommand {
	SyncMenuCommand(@NotNull ActionContext applyContext, @NotNull UserViewModel userViewModel, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.SYNC);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Synchronizes the repository in view with its remote, by the window's own action.
 */
final class SyncViewCommand extends ForwardingCommand {
	SyncViewCommand(@NotNull ActionContext applyContext, @NotNull UserViewModel userViewModel, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.SYNC);
	}
}

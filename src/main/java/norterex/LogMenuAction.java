package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item that opens the Log, of all branches or of the current one, by the window's own action.
 */
final class LogMenuAction extends ForwardingAction {
	LogMenuAction(boolean all, @NotNull ServiceContext mainContext) {
		super(mainContext, all ? Commands.LOG_ALL : Commands.LOG, "Log");
	}
}

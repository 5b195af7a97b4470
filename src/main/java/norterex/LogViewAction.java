package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the repository in view, of all its branches or of the current one, by the window's own action.
 */
final class LogViewAction extends ForwardingCommand {
	LogViewAction(boolean all, @NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, all ? Commands.LOG_ALL : Commands.LOG);
	}
}

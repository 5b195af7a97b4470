package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the selected repository, of all its branches or of the current one, by the window's own action.
 */
final class LogAction extends ForwardingCommand {
	LogAction(boolean all, @NotNull ActionContext applyContext, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext, @NotNull SublistResolver textResolver) {
		super(applyContext, all ? Actions.LOG : Actions.LOG_BRANCH);
	}
}

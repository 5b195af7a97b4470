package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the history of the file in view, by the window's own action.
 */
final class FileHistoryViewCommand extends ForwardingCommand {
	FileHistoryViewCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.FILE_HISTORY);
	}
}

package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the file in view, by the window's own action.
 */
final class FileLogViewCommand extends ForwardingCommand {
	FileLogViewCommand(@NotNull ActionContext applyContext, @NotNull ServiceContext mainContext) {
		super(applyContext, Commands.FILE_LOG);
	}
}

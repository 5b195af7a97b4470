package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the Log of the selected file, by the window's own action.
 */
final class FileLogAction extends ForwardingCommand {
	FileLogAction(@NotNull ActionContext applyContext, @NotNull SublistResolver textResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, Actions.LOG_FILE);
	}
}

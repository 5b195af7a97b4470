package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the history of the selected file, by the window's own action.
 */
final class FileHistoryAction extends ForwardingCommand {
	FileHistoryAction(@NotNull ActionContext applyContext, @NotNull SublistResolver navigationResolver, @NotNull FileBrowser fileBrowser, @NotNull ServiceContext mainContext) {
		super(applyContext, Actions.SHOW_FILE_HISTORY);
	}
}

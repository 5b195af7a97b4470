package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The menu item that opens the Log of the selected file, by the window's own action.
 */
final class FileLogMenuAction extends ForwardingAction {
	FileLogMenuAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Commands.FILE_LOG, "File Log");
	}
}

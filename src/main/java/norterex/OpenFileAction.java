package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the selected file, by the window's own action.
 */
final class OpenFileAction extends ForwardingAction {
	OpenFileAction(@NotNull MenuCommandsBuilder menuCommandsBuilder, @NotNull ServiceContext mainContext) {
		super(mainContext, Actions.OPEN_FILE, "Open File");
	}
}

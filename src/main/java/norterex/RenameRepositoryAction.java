package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Renames the selected repository in the window's list, by the window's rename root command.
 */
final class RenameRepositoryAction extends ForwardingAction {
	RenameRepositoryAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Commands.RENAME_ROOT, "Rename Repository");
	}
}

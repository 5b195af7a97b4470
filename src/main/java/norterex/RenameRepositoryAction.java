package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Renames the selected repository in the window's list, by the window's own action.
 */
final class RenameRepositoryAction extends ForwardingAction {
	RenameRepositoryAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.RENAME_REPOSITORY, "Rename Repository");
	}
}

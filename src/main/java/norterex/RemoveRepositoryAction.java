package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Removes the selected repository from the window's list, by the window's own action, and selects the previous one.
 */
final class RemoveRepositoryAction extends ForwardingAction {
	RemoveRepositoryAction(@NotNull ServiceContext mainContext, @NotNull PreviousRepositoryAction previousRepositoryAction) {
		super(mainContext, Actions.REMOVE_REPOSITORY, "Remove Repository", previousRepositoryAction);
	}
}

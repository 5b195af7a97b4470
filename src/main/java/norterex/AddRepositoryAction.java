package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds a repository to the window's list, an existing or a new one, by the window's own action.
 */
final class AddRepositoryAction extends ForwardingAction {
	AddRepositoryAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.ADD_OR_CREATE_REPOSITORY, "Add Repository");
	}
}

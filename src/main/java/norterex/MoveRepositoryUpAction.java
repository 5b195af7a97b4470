package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected repository up in the window's list, by the window's own action.
 */
final class MoveRepositoryUpAction extends ForwardingAction {
	MoveRepositoryUpAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Commands.MOVE_REPOSITORY_UP, "Move Up");
	}
}

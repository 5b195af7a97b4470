package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected repository down in the window's list, by the window's own action.
 */
final class MoveRepositoryDownAction extends ForwardingAction {
	MoveRepositoryDownAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Commands.MOVE_REPOSITORY_DOWN, "Move Down");
	}
}

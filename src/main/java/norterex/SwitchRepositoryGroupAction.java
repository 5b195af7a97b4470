package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Moves the selected repository to another group, by the window's own action.
 */
final class SwitchRepositoryGroupAction extends ForwardingAction {
	SwitchRepositoryGroupAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.MOVE_TO_GROUP, "Move to Group");
	}
}

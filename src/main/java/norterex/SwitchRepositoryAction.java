package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Switches the window to the repository the user opens, by the window's own action.
 */
final class SwitchRepositoryAction extends ForwardingAction {
	SwitchRepositoryAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Actions.OPEN_REPOSITORY, "Switch Repository");
	}
}

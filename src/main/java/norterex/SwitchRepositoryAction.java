package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Switches the window to the repository the user opens, by the window's open root command.
 */
final class SwitchRepositoryAction extends ForwardingAction {
	SwitchRepositoryAction(@NotNull ServiceContext mainContext) {
		super(mainContext, Commands.OPEN_ROOT, "Switch Repository");
	}
}
